/*
 * Builds the home page grid of games from a static JSONArray taken from PublicData when the class
 * loads. onCreate inflates the root view once and attaches the pull-to-refresh listener.
 * onCreateView detaches that view from any previous parent and starts GameDataLoadTask. onStart
 * marks the page visible and calls refresh, which selects a page of games, rebuilds the adapter
 * and starts a ten-minute countdown timer. Nearly all state is static, so every instance shares
 * the same views and lists.
 */
package com.zentanix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.pritetra.zentanix.pullrefresh.PullRefreshListener;
import com.pritetra.zentanix.pullrefresh.PullToRefreshLayout;
import com.pritetra.zentanix.util.PublicData;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待玩首页
 *
 */
public class HomeFragment extends Fragment{
	static View rootView;
	static Context context;
	private static LayoutInflater inflater;
	private static GridView listView;
	public static HomeImageAdapter gridAdapter;
	/**
	 * Captured once when the class initializes; loadGames reads only this reference.
	 */
	public static JSONArray gameData = PublicData.getInstance().getGameData();
	public static ArrayList<Object> gameList = new ArrayList<Object>();
	public static int offset = 0;
	/**
	 * refresh sets this back to 16 before every load.
	 */
	public static int pageSize = 16;
	public static boolean isVisible = true;
	public static Handler handler1 = new GameDataHandler();
	public static Handler handler2 = new HomeRefreshHandler();
	static PullToRefreshLayout refreshLayout;
	public static ImageView imageView1;
	public static ImageView imageView2;
	public static  Activity hostActivity ;
	private ScrollView scrollView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		hostActivity = getActivity();
		inflater = getActivity().getLayoutInflater();
		// The pager is passed only for layout parameters. Because attachToRoot is false, the view
		// is attached later by returning it from onCreateView.
		rootView = inflater.inflate(R.layout.fragment1,(ViewGroup) getActivity().findViewById(R.id.dPager), false);
		//刷新控件
		refreshLayout=((PullToRefreshLayout)rootView.findViewById(R.id.main_pull_refresh_view));
		refreshLayout.setTag(1);
		refreshLayout.setOnRefreshListener(new PullRefreshListener());
		scrollView = (ScrollView) rootView.findViewById(R.id.ScrollView_homeppage);
		scrollView.smoothScrollTo(0, 0);
	}
	@SuppressLint({ "InlinedApi", "CutPasteId" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//提前删除View，防止父View重复使用
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent != null) {
			// This removes every child of the old parent, not only rootView, before the same view
			// is returned again.
			parent.removeAllViewsInLayout();
		}
		loadData();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// isVisible is true from onStart or onResume until onStop sets it to false.
		isVisible =true;
	}
	@Override
	public void onStart() {
		super.onStart();
		isVisible =true;
		refresh();
	}
	@Override
	public void onStop() {
		super.onStop();
		isVisible =false;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * 加载游戏
	 */
	public static void loadGames(int offset,int pageSize) {
		// For example, with offset 0 and pageSize 16, it scans from index 0 and skips entries
		// whose "game" is missing or at most one character long. It stops after 16 kept entries or
		// at the end of the array. An entry that fails to parse is reported to TCAgent and
		// skipped.
		gameList =new ArrayList<Object>();
		int n = 0;
		//进行解析数据
		if (gameData !=null) {
			for (int j = offset; j < gameData.length(); j++) {
				JSONObject commodity;
				try {
					commodity = gameData.getJSONObject(j);
					if (commodity.has("game") && commodity.getString("game").length() > 1) {
					gameList.add(commodity);
					n++;
					if (n == pageSize) {
					  break;
					}
				  }
				} catch (JSONException e) {
					TCAgent.onError(context,e);
				}
			}
		} else {
			// With no data it goes back to Splash with CLEAR_TOP and finishes the host, leaving
			// gameList empty.
			Intent intent = new Intent(hostActivity, Splash.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			hostActivity.startActivity(intent);
			hostActivity.finish();
		}
	}
	/**
	 * initial List View
	 * @param view
	 */
	static void initList(View view) {
		listView = (GridView) rootView.findViewById(R.id.ListView02);
		listView.setFocusable(false);
		// A new adapter wraps the list that loadGames has just rebuilt.
		gridAdapter = new HomeImageAdapter(hostActivity, gameList);
		listView.setAdapter(gridAdapter);
	}
	/**
	 * home page refresh
	 */
	public static void refresh() {
		isVisible =true;
		pageSize = 16;
		// The games must be loaded before initList, because the adapter is built over the current
		// gameList.
		loadGames(offset, pageSize);
		initList(rootView);
		startCountdown();
	}
	/**
	 * 倒计时功能、10分钟刷新数据 
	 */
	public static void startCountdown() {
		// 600000 ms is ten minutes, with a tick every 1000 ms. Each refresh creates and starts
		// another timer.
		HomeCountDownTimer timer = new HomeCountDownTimer(600000L, 1000L);
		timer.startTimer();
	}
	/**
	 *    first --> onCreate  
	 *  twice   --> onCreateView
	 *  loading game data
     */
	 protected void loadData() {
		// The task runs asynchronously; a new task starts on each onCreateView.
		GameDataLoadTask p = new GameDataLoadTask(this);  
        p.execute();
	}

}
