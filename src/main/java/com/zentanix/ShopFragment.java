/*
 * Shop tab. onCreate inflates the layout once into static fields, and onCreateView hands that same
 * view back and starts ShopLoadTask each time. showGoods applies the section titles, then either
 * shows the first page through pagingHandler or redraws the count already loaded, and finally
 * restarts the refresh timer. showPage splits the first count goods into the recommended and
 * ordinary grids. All views, data and counters are static, so every instance and the handlers
 * share one set of them.
 */
package com.zentanix;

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
import android.widget.TextView;

import com.pritetra.zentanix.util.MyHttpServer;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城（主界面的第三个标签页）：商品宫格分“店长推荐”与普通商品两栏，每次多显示16件；
 * 商品列表（请求41）定时刷新。点商品打开商品详情，搜索框打开商品搜索。
 */
public class ShopFragment extends Fragment implements View.OnClickListener {
	/** 商品列表的刷新间隔：10分钟 */
	private static final long REFRESH_INTERVAL = 600000L;

	/**
	 * Static and inflated only in onCreate, so each onCreateView returns the same view object.
	 */
	static View rootView;
	public static Context context;
	public static Activity hostActivity;
	/** 全部商品（goods）与商城栏目（STitle：title、type 1 店长推荐/0 普通、daibei） */
	public static JSONArray goods;
	public static JSONArray shopTitles;
	/** 已显示的商品（前 loadedCount 件） */
	public static ArrayList<Object> displayedGoods = new ArrayList<Object>();
	/**
	 * Number of goods the paging shows. 0 means nothing is shown yet, which makes showGoods ask
	 * pagingHandler for the first page.
	 */
	public static int loadedCount = 0;
	/** 第一页商品已显示；为 false 时 ShopRefreshTimer 停止 */
	public static boolean dataLoaded = false;
	/** 商品列表请求（41）的回复处理 */
	public static Handler goodsUrl = new ShopGoodsHandler();
	/**
	 * Message 1 means "show the next page". It is sent both by showGoods on first display and by
	 * the load-more button.
	 */
	static Handler pagingHandler = new ShopPagingHandler();
	public static LoadStateView loadingView;
	/** 每件商品价格中的代贝数：店长推荐的与普通的（GoodsGridAdapter 显示） */
	public static int recommendFee = 0;
	public static int normalFee = 0;
	/** 同上，GoodsDetail 按商品是否店长推荐取用 */
	public static int recommendedType = 0;
	public static int normalType = 0;

	private static View recommendLayout, normalLayout;
	private static TextView recommendTitle, normalTitle, noneView, moreView;
	private static GridView recommendGrid, normalGrid;
	private static ShopRefreshTimer refreshTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		hostActivity = getActivity();
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflated with the pager as the parent for layout params but not attached (false),
		// because the fragment returns it from onCreateView and the pager attaches it.
		rootView = inflater.inflate(R.layout.fragment3, (ViewGroup) getActivity().findViewById(R.id.dPager), false);
		loadingView = (LoadStateView) rootView.findViewById(R.id.load_view);
		recommendLayout = rootView.findViewById(R.id.shopLLA);
		normalLayout = rootView.findViewById(R.id.shopLLB);
		recommendTitle = (TextView) rootView.findViewById(R.id.title_tv1);
		normalTitle = (TextView) rootView.findViewById(R.id.title_tv2);
		recommendGrid = (GridView) rootView.findViewById(R.id.h_grid);
		normalGrid = (GridView) rootView.findViewById(R.id.goodsbest_grid);
		noneView = (TextView) rootView.findViewById(R.id.shopnone);
		moreView = (TextView) rootView.findViewById(R.id.loadmore_view);
		loadingView.setOnClickListener(this);
		moreView.setOnClickListener(this);
		rootView.findViewById(R.id.shop_search).setOnClickListener(this);
		recommendGrid.setFocusable(false);
		normalGrid.setFocusable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 提前移除View，防止父View重复使用
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			// This empties the whole previous parent, not only this view, so the root view can be
			// added again without an "already has a parent" error.
			parent.removeAllViewsInLayout();
		}
		// A new ShopLoadTask runs every time the tab's view is created again, not just the first
		// time.
		new ShopLoadTask(this).execute();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		TCAgent.onPageStart(context, "商城");
	}

	@Override
	public void onStop() {
		super.onStop();
		TCAgent.onPageEnd(context, "商城");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_view:
			// 加载失败时点击重试
			if (loadingView.getLoadState() == LoadStateView.STATE_FAIL) {
				loadingView.setLoadState(LoadStateView.STATE_LOADING);
				MyHttpServer.PostData(goodsUrl, 41);
			}
			break;
		case R.id.loadmore_view:
			pagingHandler.sendEmptyMessage(1);
			break;
		case R.id.shop_search:
			startActivity(new Intent(hostActivity, ShopSearch.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 本地没有商品数据：向服务器请求商品列表（41），加载提示保持“加载中”，
	 * 请求失败时由 ShopGoodsHandler 显示加载失败
	 */
	void showLoadFailed() {
		loadingView.setLoadState(LoadStateView.STATE_LOADING);
		MyHttpServer.PostData(goodsUrl, 41);
	}

	/**
	 * 显示 goods/shopTitles：第一次显示第一页（16件），之后保持已显示的件数；并重新开始定时刷新
	 */
	public static void showGoods() {
		readShopTitles();
		// With nothing shown yet, the first page comes from pagingHandler. Otherwise the fresh
		// data is redrawn at the same count, e.g. loadedCount 32 shows the first 32 goods of the
		// refreshed list.
		if (loadedCount == 0) {
			pagingHandler.sendEmptyMessage(1);
		} else {
			showPage(displayedGoods, loadedCount);
			hideLoadingView();
			updatePagingButtons();
		}
		// The timer restarts on every showGoods, so each display pushes the next refresh a full
		// interval away.
		startRefresh();
	}

	/**
	 * 商城栏目：标题与该栏商品价格中的代贝数
	 */
	static void readShopTitles() {
		if (shopTitles == null) {
			return;
		}
		// Each title entry overwrites its column's text and fee, so if two entries share a type,
		// the later one wins. A missing type counts as ordinary (0).
		for (int i = 0; i < shopTitles.length(); i++) {
			JSONObject title = shopTitles.optJSONObject(i);
			if (title == null) {
				continue;
			}
			// A missing daibei gives 0 for both fee fields.
			int daibei = title.optInt("daibei", 0);
			if (title.optInt("type", 0) == 1) {
				recommendTitle.setText(title.optString("title"));
				recommendFee = daibei;
				recommendedType = daibei;
			} else {
				normalTitle.setText(title.optString("title"));
				normalFee = daibei;
				normalType = daibei;
			}
		}
	}

	/**
	 * 显示前 count 件商品：店长推荐的在第一栏，其余在第二栏
	 */
	public static void showPage(ArrayList<Object> shown, int count) {
		// shown (displayedGoods from showGoods) is rebuilt from scratch, so after the call it
		// holds exactly the goods drawn.
		shown.clear();
		ArrayList<Object> recommended = new ArrayList<Object>();
		ArrayList<Object> others = new ArrayList<Object>();
		if (goods != null) {
			// Stops at the smaller bound, e.g. count 16 with 10 goods draws 10; null goods draws
			// nothing.
			for (int i = 0; i < goods.length() && i < count; i++) {
				try {
					JSONObject item = goods.getJSONObject(i);
					shown.add(item);
					if (item.optInt("store_recommend", 0) == 1) {
						recommended.add(item);
					} else {
						others.add(item);
					}
				} catch (JSONException e) {
					TCAgent.onError(context, e);
				}
			}
		}
		// Fresh adapters on every call, so the grids are rebuilt rather than updated in place.
		recommendGrid.setAdapter(new GoodsGridAdapter(hostActivity, recommended));
		normalGrid.setAdapter(new GoodsGridAdapter(hostActivity, others));
		recommendLayout.setVisibility(recommended.isEmpty() ? View.GONE : View.VISIBLE);
		normalLayout.setVisibility(others.isEmpty() ? View.GONE : View.VISIBLE);
		// A column with no goods is hidden. The "none" text appears only when no goods at all were
		// drawn.
		noneView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
	}

	public static void hideLoadingView() {
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * “加载更多”：还有未显示的商品时可点
	 */
	public static void updatePagingButtons() {
		// More remains while the list is longer than loadedCount, e.g. 40 goods with 32 loaded
		// enables the button; null goods disables it.
		boolean more = goods != null && goods.length() > loadedCount;
		moreView.setEnabled(more);
		moreView.setText(more ? R.string.click_load_more : R.string.end_load_more);
		// Hidden whenever nothing is displayed, even if goods remain to load.
		moreView.setVisibility(displayedGoods.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/**
	 * 10分钟后向服务器重新请求商品列表（只保留一个计时）
	 */
	static void startRefresh() {
		if (refreshTimer != null) {
			// The earlier timer is cancelled first, so at most one countdown is running.
			refreshTimer.cancel();
		}
		refreshTimer = new ShopRefreshTimer(REFRESH_INTERVAL, 1000L);
		refreshTimer.startTimer();
	}
}
