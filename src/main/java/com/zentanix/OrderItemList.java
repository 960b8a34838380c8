/*
 * Lists the commodities of one game, chosen by the "id" intent extra, split into paid and free
 * tabs with paging. Data flows from PublicData's commodity list through filterByGame (by game id)
 * and loadOrders (by type, then page window) into orderList. That list is handed to the single
 * adapter created in onCreate. As in the fragment, state is static and shared with the handlers:
 * tab value 1 or 0, page start and size, and the auto refresh flag. Tab clicks post to payHandler,
 * load-more posts to freeHandler, and reloadOrders runs on create and again on every resume.
 */
package com.zentanix;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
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

/**
 * 代玩列表
 */
public class OrderItemList extends Activity implements View.OnClickListener{
	
	/**
     * 刷新界面
     * */
	
    static PullToRefreshLayout refreshLayout;
    
    private static ListView listView;
	
	private static Context context;
	
	/**
	 * Set in onCreate; updateTabs reads resources through it.
	 */
	static Activity activity;
	
	private static LinearLayout backLayout;
	
	private static TextView titleText;
	
	private static TextView payTab;
	
	private static TextView freeTab;
	
	public static JSONArray commodityList = PublicData.getInstance().getCommoditylist();
	
	public static JSONArray filteredList = null;
	
	/**
	 * Read when the class loads and again in onCreate; used for the title and for the TCAgent page
	 * name.
	 */
	public static String gameName = PublicData.getInstance().getGameName();
	
	public static ArrayList<Object> orderList = new ArrayList<Object>();
	
	public static CommodityListAdapter adapter;
	
	public static int currentTab = 1;
	
	public static int currentPage = 0;
	
	public static int pageSize = 10;
	
	/**
	 * Game id taken from the "id" extra, or 0 if the extra is absent; filterByGame keeps only
	 * items whose "game" equals it.
	 */
	private static int gameId = 0;
	
	public static boolean autoRefresh = true;
	
	public static Handler payHandler = new OrderItemListHandler();
	
	public static Handler freeHandler = new OrderItemListLoadHandler();
	
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.order_list);
		
		// The flag exists only from API 19, so older devices skip this step.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
        }
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setupStatusBar(true);
        statusBarHelper.setStatusBarColor(R.color.white);
        
        activity = OrderItemList.this;
		
		context = OrderItemList.this;
		
		gameId = getIntent().getIntExtra("id", 0);
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.orderlist_pull_refresh_view);
        refreshLayout.setTag(3);
        refreshLayout.setOnRefreshListener(new PullRefreshListener());
        
        backLayout = (LinearLayout) findViewById(R.id.orderlist_back_layout);
        backLayout.setOnClickListener(this);
        
		titleText = (TextView) findViewById(R.id.title_tv2);
		
		gameName = PublicData.getInstance().getGameName();
		titleText.setText(gameName);
		
		payTab = (TextView) findViewById(R.id.pay_tv);
		payTab.setOnClickListener(this);
		
		freeTab = (TextView) findViewById(R.id.free_tv);
		freeTab.setOnClickListener(this);
		
		findViewById(R.id.loadmore_view).setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.ListView_list2);
		adapter = new CommodityListAdapter(orderList, context);
		listView.setAdapter(adapter);
		
		// Fills the list on creation. onResume calls reloadOrders again right after, so the first
		// showing filters twice.
		reloadOrders();
		
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Rebuilds filteredList from scratch only when commodityList is non-null. Otherwise
	 * filteredList keeps what it already held, which may be a list built for an earlier game id.
	 * Items without an int "game" are reported and left out.
	 */
	public static void filterByGame() {
		if( commodityList != null) {
			filteredList = new JSONArray();

			for( int i = 0 ; i < commodityList.length() ; i++) {
				JSONObject obj;
				
				int game = 0;
				try {
					obj = commodityList.getJSONObject(i);
					game = obj.getInt("game");
					
					if(game == gameId) {
						filteredList.put(obj);
					}
				} catch (JSONException e) {
					TCAgent.onError(context, e);
				}
			}
		}
	}
	
	public static void reloadOrders() {
		autoRefresh = true;
		pageSize = 10;
		loadOrders(currentPage, pageSize, currentTab);
		updateTabs();
		startTimer();
	}
	
	public static void startTimer() {
		OrderItemListCountDown cd = new OrderItemListCountDown(600000, 1000);
		cd.startCountDown();
	}
	
	/**
	 * Uses the same two-pass window as the fragment's filter, after first narrowing by game.
	 * Example: 15 matching items with start 0 and length 10 fill 10 and stop; with start 10 they
	 * give the remaining 5. Parse failures in the second pass still count toward length. The
	 * adapter is updated on every path, so the list always shows the new page.
	 */
	public static void loadOrders(int start, int length, int type) {
		int count = 0;
		orderList = new ArrayList<Object>();
		
		filterByGame();
		
		JSONArray list = new JSONArray();
		
		// filteredList is null here when commodityList has never been set; nothing is listed then.
		for(int i = 0 ; filteredList != null && i < filteredList.length() ; i++) {
			JSONObject result = null;
			try {
				result = filteredList.getJSONObject(i);
				
				if(result.getInt("type") == type) {
					list.put(result);
				}
				
			} catch (JSONException e) {
				TCAgent.onError(context, e);
			}
		}
		
		if(list != null) {
			for(int i = start ; i < list.length() ; i++) {
				count++;
				
				JSONObject object;
				try {
					object = list.getJSONObject(i);
					
					orderList.add(object);
					
					if(count == length) {
						break;
					}
				} catch (JSONException e) {
					TCAgent.onError(context, e);
				}
			}
		}
		
		// The adapter created in onCreate is reused; only its items are swapped.
		if(adapter != null) {
			adapter.items = orderList;
			adapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Both tabs post to payHandler and are told apart by arg1 (1 for paid, 0 for free); load-more
	 * posts what 1 to freeHandler.
	 */
	public void onClick(View v) {
		
		Message msg = new Message();
		
		switch (v.getId()) {
		case R.id.pay_tv:
			msg.arg1 = 1;
			
			payHandler.sendMessage(msg);
			break;
		case R.id.free_tv:
			msg.arg1 = 0;
			
			payHandler.sendMessage(msg);
			break;

		case R.id.loadmore_view:
			freeHandler.sendEmptyMessage(1);
			break;

		case R.id.orderlist_back_layout:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Unlike the fragment's version, this only restyles the tabs and leaves the adapter as it is.
	 */
	public static void updateTabs() {
		
		if( currentTab == 1 ) {
			payTab.setTextColor(activity.getResources().getColor(R.color.actionbar_color));
			freeTab.setTextColor(activity.getResources().getColor(R.color.black));
			
			ViewPropertyAnimator.animate(payTab).scaleX(1.2f).setDuration(200);
			ViewPropertyAnimator.animate(payTab).scaleY(1.2f).setDuration(200);
			
			ViewPropertyAnimator.animate(freeTab).scaleX(1.0f).setDuration(200);
			ViewPropertyAnimator.animate(freeTab).scaleY(1.0f).setDuration(200);
			
		} else {
			freeTab.setTextColor(activity.getResources().getColor(R.color.actionbar_color));
			payTab.setTextColor(activity.getResources().getColor(R.color.black));
			
			ViewPropertyAnimator.animate(freeTab).scaleX(1.2f).setDuration(200);
			ViewPropertyAnimator.animate(freeTab).scaleY(1.2f).setDuration(200);
			
			ViewPropertyAnimator.animate(payTab).scaleX(1.0f).setDuration(200);
			ViewPropertyAnimator.animate(payTab).scaleY(1.0f).setDuration(200);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the shared list so that changes made elsewhere appear when the screen returns.
		commodityList = PublicData.getInstance().getCommoditylist();
		reloadOrders();
	}
	
    @Override
	protected void onStop() {
		super.onStop();
		autoRefresh = false;
		// The tracking name is the game name followed by a fixed suffix; start and end match as
		// long as gameName is unchanged.
		TCAgent.onPageEnd(context, gameName + "的代玩列表");
	}

	@Override
	protected void onStart() {
		super.onStart();
		TCAgent.onPageStart(context, gameName + "的代玩列表");
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so all key events are consumed here; only back has an
		// effect, and it closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}
    
    /**
     * Sets or clears just the translucent-status bit; the other window flags are kept.
     */
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
	}
}
