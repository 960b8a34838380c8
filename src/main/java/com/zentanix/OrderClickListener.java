/*
 * Opens OrderDetailActivity for one order row and passes that row's JSON as a string extra named
 * "commodityinfo".
 */
package com.zentanix;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

class OrderClickListener implements View.OnClickListener {

	private final JSONObject order;
	final OrderListAdapter adapter;

	OrderClickListener(OrderListAdapter orderListAdapter, final JSONObject item) {
		this.adapter = orderListAdapter;
		this.order = item;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context,
				OrderDetailActivity.class);
		// Concatenating with "" calls JSONObject.toString, so the extra holds the object's JSON
		// text.
		intent.putExtra("commodityinfo", order + "");
		adapter.context.startActivity(intent);
	}
}
