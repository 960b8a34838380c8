/*
 * Shows the fourth tab of an order list. The constructor stores the orders in the static items and
 * the current OrderTabActivity.orderType in here. onCreateView copies items into shown and binds
 * an OrderListAdapter to it. OrderListFragment4ItemClickListener then resolves taps against items.
 * All fields except here are static and shared by every instance.
 */
package com.pritetra.orderlist.tabhost;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zentanix.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的订单/我的记录 的第4页（已完成 / 已关闭）。订单列表由构造方法传入，items 和 context 是静态的，
 * 点击监听按行号从 items 取订单。
 */
@SuppressLint("ValidFragment")
public class OrderListFragment4 extends Fragment {
	/** 订单列表 **/
	static ArrayList<JSONObject> items;
	/** 列表显示的内容，每次重新加载后换成 items 的内容 */
	private static final ArrayList<JSONObject> shown = new ArrayList<JSONObject>();
	static Activity context;
	/** 1 我的订单（发单），2 我的记录（抢单），打开详情时作为 "here" 传入 */
	int here;

	private static OrderListAdapter adapter;

	public OrderListFragment4() {
		// The mode is sampled once here, so a later change to orderType does not reach this
		// instance.
		here = OrderTabActivity.orderType;
		if (items == null) {
			items = new ArrayList<JSONObject>();
		}
	}

	public OrderListFragment4(ArrayList<JSONObject> orders) {
		items = orders;
		here = OrderTabActivity.orderType;
		// 定时刷新只重建列表：已显示的页面随之更新，行号与 items 一致
		if (adapter != null) {
			// Clearing and refilling keeps shown equal to items; adding without clearing would
			// double the rows.
			shown.clear();
			shown.addAll(items);
			adapter.notifyDataSetChanged();
		}
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.order_listview, container, false);
		ListView listView = (ListView) v.findViewById(R.id.order_listView);
		// Copied again for each new view, so shown starts out in step with the list the listener
		// reads.
		shown.clear();
		shown.addAll(items);
		adapter = new OrderListAdapter(context, shown);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(new OrderListFragment4ItemClickListener(this));
		return v;
	}
}
