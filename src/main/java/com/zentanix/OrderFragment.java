/*
 * Shows a pageable list of commodities split into paid and free tabs, inside a pager. The root
 * view is inflated once in onCreate and returned again on every onCreateView, which also starts an
 * OrderFragmentLoadTask. State lives in static fields shared with the handlers and tasks: the full
 * list from PublicData, the current tab (1 for paid, 0 for free), the page start and size, and the
 * adapter. Tab clicks and load-more clicks only post messages, to tabHandler and refreshHandler.
 * refreshList filters the data, redraws the tabs and starts a countdown.
 */
package com.zentanix;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pritetra.zentanix.pullrefresh.PullRefreshListener;
import com.pritetra.zentanix.pullrefresh.PullToRefreshLayout;
import com.pritetra.zentanix.util.PublicData;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set in onAttach. The static methods use it for resources and error reports, so they need an
	 * attached fragment first.
	 */
	static Activity hostActivity;
	
	private ScrollView scrollView;
	
	RelativeLayout headerLayout;
	
	private static LayoutInflater inflater;
	
	static View rootView;
	
	static PullToRefreshLayout refreshLayout;
	
	private static ListView listView;
	
	public static CommodityListAdapter adapter;
	
	static TextView payTab;
	
	static TextView freeTab;
	
	/**
	 * Read from PublicData when the class loads, and read again on every onStart.
	 */
	public static JSONArray commodityList = PublicData.getInstance().getCommoditylist();
	
	public static JSONArray filteredList = null;
	
	public static ArrayList<Dialogs.PickerItem> gameList = new ArrayList<Dialogs.PickerItem>();
	
	public static ArrayList<Object> orderList = new ArrayList<Object>();
	
	/**
	 * A value of 1 selects paid items and 0 selects free ones, matching the arg1 values sent by
	 * the tab clicks. It is compared against each item's "type".
	 */
	public static int currentTab = 1;
	
	/**
	 * Index, within the type-filtered items, of the first item placed into orderList.
	 */
	public static int currentPage = 0;
	
	public static int pageSize = 10;
	
	public static boolean autoRefresh = true;
	
	public static Handler tabHandler = new OrderFragmentHandler();
	
	public static Handler refreshHandler = new OrderFragmentLoadHandler();
	
	/**
	 * 获取依附的activity
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		hostActivity = activity;
	}
	
	/**
	 * 创建fragment
	 */
	public void onCreate(Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		
		inflater = getActivity().getLayoutInflater();
		
		// Inflated without attaching (false) so onCreateView can return it; the dPager view only
		// supplies layout parameters.
		rootView = inflater.inflate(R.layout.fragment2, (ViewGroup)getActivity().findViewById(R.id.dPager), false);
		
		refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.fragment2_pull_refresh_view);
		refreshLayout.setTag(2);
		refreshLayout.setOnRefreshListener(new PullRefreshListener());
		
		scrollView = (ScrollView) rootView.findViewById(R.id.ScrollView_1);
		
		scrollView.smoothScrollTo(0, 0);
		
		payTab = (TextView) rootView.findViewById(R.id.pay_tv);
		
		payTab.setOnClickListener(this);
		
		freeTab = (TextView) rootView.findViewById(R.id.free_tv);
		
		freeTab.setOnClickListener(this);
		
		rootView.findViewById(R.id.loadmore_view).setOnClickListener(this);
	}
	
	public void onStart() {
		super.onResume();
		// Re-reads the shared list each time the fragment starts and rebuilds the page from it.
		commodityList = PublicData.getInstance().getCommoditylist();
		refreshList(commodityList);
	}
	
	public void onStop() {
		super.onStop();
		// Cleared here and set again by refreshList.
		autoRefresh = false;
	}
	
	/**
	 * Appends one picker entry per game, all with the same icon, without clearing gameList first,
	 * so a second call adds every game again. Entries lacking an int "id" or a "game" string are
	 * reported to TCAgent and skipped.
	 */
	public void loadGameList() {
		JSONArray array = PublicData.getInstance().getGameData();
		
		for(int i = 0 ; i < array.length() ; i++ ) {
			try {
				JSONObject data = array.getJSONObject(i);
				
				int id = data.getInt("id");
				
				String game = data.getString("game");
				
				Dialogs.PickerItem item = new Dialogs.PickerItem(id, game, R.mipmap.gameicon);
				
				gameList.add(item);
				
			} catch (JSONException e) {
				TCAgent.onError(hostActivity, e);
			}
		}
	}

	/**
	 * 创建视图的操作
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 从parent中移除根视图
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A view can have only one parent, and the reused rootView may still sit in a container
		// from a previous onCreateView. Returning it while attached would make the new container's
		// addView throw.
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		// Each view creation starts a fresh load task bound to this fragment.
		loadOrders();
		return rootView;
	}
	
	/**
	 * Highlights the selected tab with the accent colour and a 1.2 scale over 200 ms, and resets
	 * the other tab to black at 1.0. It then builds a new adapter over the current orderList, so
	 * it must run after filterOrders to show the new page.
	 */
	public static void updateTabs(View view) {
		
		if( currentTab == 1 ) {
			payTab.setTextColor(hostActivity.getResources().getColor(R.color.actionbar_color));
			freeTab.setTextColor(hostActivity.getResources().getColor(R.color.black));
			
			ViewPropertyAnimator.animate(payTab).scaleX(1.2f).setDuration(200);
			ViewPropertyAnimator.animate(payTab).scaleY(1.2f).setDuration(200);
			
			ViewPropertyAnimator.animate(freeTab).scaleX(1.0f).setDuration(200);
			ViewPropertyAnimator.animate(freeTab).scaleY(1.0f).setDuration(200);
			
		} else {
			freeTab.setTextColor(hostActivity.getResources().getColor(R.color.actionbar_color));
			payTab.setTextColor(hostActivity.getResources().getColor(R.color.black));
			
			ViewPropertyAnimator.animate(freeTab).scaleX(1.2f).setDuration(200);
			ViewPropertyAnimator.animate(freeTab).scaleY(1.2f).setDuration(200);
			ViewPropertyAnimator.animate(payTab).scaleX(1.0f).setDuration(200);
			ViewPropertyAnimator.animate(payTab).scaleY(1.0f).setDuration(200);
		}
		
		listView = (ListView) view.findViewById(R.id.ListView_list);
		listView.setFocusable(false);
		
		adapter = new CommodityListAdapter(orderList, hostActivity);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Works in two passes. The first keeps items whose "type" equals type; the second copies up to
	 * length of them, starting at index start. Example: with 25 matching items, start 0 and length
	 * 10 give the first 10, while start 20 gives the last 5. Items that fail to parse are reported
	 * and skipped, but in the second pass they still count toward length.
	 */
	public static void filterOrders(JSONArray array,int start, int length, int type) {
		int count = 0;
		
		// Creates a new list object on each call, so the adapter only sees it once it is handed
		// over again.
		orderList = new ArrayList<Object>();
		
		JSONArray list = new JSONArray();
		
		if(array != null) {
			for(int i = 0 ; i < array.length() ; i++) {
				JSONObject result = null;
				try {
					result = array.getJSONObject(i);
					
					if(result.getInt("type") == type) {
						list.put(result);
					}
					
				} catch (JSONException e) {
					TCAgent.onError(hostActivity, e);
				}
				
			}
		}
		
		for(int i = start ; i < list.length() ; i++) {
			count++;
			
			JSONObject object;
			try {
				object = list.getJSONObject(i);
				
				orderList.add(object);
				
				if(count == length) {
					return;
				}
			} catch (JSONException e) {
				TCAgent.onError(hostActivity, e);
			}
		}
		
		
		if(adapter != null) {
			adapter.items = orderList;
			adapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onClick(View v) {
		
		Message msg = new Message();
		
		switch (v.getId()) {
		case R.id.pay_tv:
			msg.arg1 = 1;
			
			tabHandler.sendMessage(msg);
			
			break;
		case R.id.free_tv:
			msg.arg1 = 0;
			
			tabHandler.sendMessage(msg);
			
			break;
		case R.id.loadmore_view:
			refreshHandler.sendEmptyMessage(1);
			break;
			
		default:
			break;
		}
		
	}
	
	/**
	 * Resets the page size to 10 and re-enables auto refresh before filtering, then redraws the
	 * tabs and starts a countdown.
	 */
	public static void refreshList(JSONArray array) {
		autoRefresh = true;
		pageSize = 10;
		filterOrders(array, currentPage, pageSize, currentTab);
		updateTabs(rootView);
		startTimer();
	}
	
	public static void startTimer() {
		// Every call creates and starts another countdown; none is cancelled here.
		OrderFragmentCountDown cd = new OrderFragmentCountDown(600000, 1000);
		cd.startCountDown();
	}
	
	protected void loadOrders() {
		
		OrderFragmentLoadTask task = new OrderFragmentLoadTask(this);
		task.execute();
	}
}
