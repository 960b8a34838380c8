/*
 * Opens BuyOrderDetail when a row of BuyOrderFragment2's order list is tapped. It sends the
 * order's JSON string as "myorder" and 1 as "here".
 */
package com.pritetra.buylist.tabhost;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

class Fragment2ItemClickListener implements AdapterView.OnItemClickListener {
	final BuyOrderFragment2 fragment;


	Fragment2ItemClickListener(BuyOrderFragment2 myFragment){
		fragment = myFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		// The position is applied to the static BuyOrderFragment2.orders, so that list must hold
		// the adapter's items in the same order.
		JSONObject order = (JSONObject) BuyOrderFragment2.orders.get(position);
		Intent intent = new Intent(BuyOrderFragment2.activity, BuyOrderDetail.class);
		intent.putExtra("myorder", order.toString());
		intent.putExtra("here", 1);
		fragment.startActivity(intent);
		
	}
	
}
