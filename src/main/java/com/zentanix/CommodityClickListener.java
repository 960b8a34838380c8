/*
 * Opens OrderDetailActivity for one commodity row, passing its JSON object, turned into text by
 * string concatenation, in the commodityinfo extra and starting the intent from the owning
 * adapter's context.
 */
package com.zentanix;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

class CommodityClickListener implements View.OnClickListener
{
	final CommodityListAdapter adapter;
	private final JSONObject commodity;
	
	CommodityClickListener(CommodityListAdapter paramCommodityListAdapter, JSONObject paramJSONObject)
	{
		adapter = paramCommodityListAdapter;
		commodity = paramJSONObject;
	}
	
	public void onClick(View paramView)
	{
		Intent intent = new Intent(adapter.context,OrderDetailActivity.class);
		intent.putExtra("commodityinfo", "" + commodity);
		adapter.context.startActivity(intent);
	}
}
