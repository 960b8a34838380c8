/*
 * Shows a second tab of purchase orders. onAttach stores the activity, and onCreateView builds a
 * BuyOrderAdapter over the static orders and that activity. Taps are passed to
 * Fragment2ItemClickListener. When onResume runs, it asks the adapter from the newest view to
 * redraw its rows.
 */
package com.pritetra.buylist.tabhost;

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
 * Same pattern as the first fragment, for received orders: constructor input, and orders, activity
 * and adapter shared statically by every instance.
 */
@SuppressLint("ValidFragment")
// 已收货
public class BuyOrderFragment2 extends Fragment {
	/** 订单列表 **/
	static ArrayList<JSONObject> orders;

	private static BuyOrderAdapter adapter;

	static Activity activity;

	public BuyOrderFragment2() {
		// An empty list is made only the first time; later no-argument instances reuse whatever
		// list is already there.
		if (orders == null) {
			orders = new ArrayList<JSONObject>();
		}
	}

	public BuyOrderFragment2(ArrayList<JSONObject> orders1) {
		// The field is static, so this one assignment changes the list behind every instance.
		this.orders = orders1;
	}

	public void onAttach(Activity activity1) {
		super.onAttach(activity1);
		activity = activity1;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Refreshes the list when the fragment resumes.
	 */
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.order_listview, container, false);

		ListView mListView = (ListView) v.findViewById(R.id.order_listView);
		// This overwrites the shared adapter, so onResume refreshes the adapter from whichever
		// view was created last.
		adapter = new BuyOrderAdapter(activity, orders);
		mListView.setAdapter(adapter);
		// A hint of 0 is transparent, which keeps the list background from turning solid while it
		// scrolls.
		mListView.setCacheColorHint(0);
		mListView.setOnItemClickListener(new Fragment2ItemClickListener(this));
		return v;
	}

	public void onDestroy() {
		super.onDestroy();

	}

}
