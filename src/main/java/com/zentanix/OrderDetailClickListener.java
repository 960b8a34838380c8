/*
 * Opens OrderDetailActivity for one order and passes the order's JSON as a string extra named
 * commodityinfo.
 */
package com.zentanix;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

class OrderDetailClickListener implements View.OnClickListener {
	final SearchResultAdapter2 owner;
	private final JSONObject commodityInfo;
	
	OrderDetailClickListener(SearchResultAdapter2 owner,JSONObject commodityInfo) {
		this.owner = owner;
		this.commodityInfo = commodityInfo;
	}

	@Override
	public void onClick(View v) {
	Intent intent = new Intent(owner.context, OrderDetailActivity.class);
	// Concatenation turns the JSON into text; a null object would become the text "null".
	intent.putExtra("commodityinfo", ""+commodityInfo);
	owner.context.startActivity(intent);
	}
}
