/*
 * Opens the goods detail screen for a tapped search result. It passes the goods id and an image
 * URI built from the mall base URI, the item's path and its name field.
 */
package com.zentanix;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pritetra.zentanix.goodd.tab.GoodsDetail;
import com.pritetra.zentanix.util.InitializedData;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONException;
import org.json.JSONObject;

class SearchResultClickListener2 implements AdapterView.OnItemClickListener {
	final ShopSearch search;
	
	SearchResultClickListener2(ShopSearch search) {
		this.search = search;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		// The position indexes matchedGoods directly, so that list must match the rows the result
		// adapter shows.
		JSONObject object = ShopSearch.matchedGoods.get(position);
		try {
			int goodsId = object.getInt("id");
			String goodsPath = "";
			if (object.has("path")) {
				goodsPath = object.getString("path");
			}
			String goodsImgurl = "";
			if(object.has("name")){
				goodsImgurl = object.getString("name");
			}
			// A missing path or name becomes empty. For example, path "a" with no name gives the
			// base URI followed by "a/".
			String goodsImgUri = InitializedData.mallUri()+goodsPath+"/"+goodsImgurl;
			Intent intent = new Intent(search.activity, GoodsDetail.class);
			intent.putExtra("id", goodsId);
			intent.putExtra("imguri", goodsImgUri);
			search.startActivity(intent);
		} catch (JSONException e) {
			TCAgent.onError(ShopSearch.context, e);
		}
	}
}
