/*
 * Handles the shop goods reply, code 41. On success it stores the data and, if goods are present,
 * loads the goods and STitle arrays into ShopFragment and shows them. Any failure sets the loading
 * view to state 1.
 */
package com.zentanix;

import android.os.Handler;
import android.os.Message;

import com.pritetra.zentanix.util.InitializedData;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class ShopGoodsHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		JSONObject con = null;
		switch (msg.arg1) {
		case 41:
			if (msg.obj != null) {
				try {
					String json = (String) msg.obj;
					con = new JSONObject(new String(json.getBytes("UTF-8")));
				} catch (JSONException e) {
				}catch (UnsupportedEncodingException e) {
				}
				if (con != null) {
					try {
						String result = con.getString("result");
						if (result.equals("success")) {
							// State 0 is set on success even when the reply has no goods field.
							ShopFragment.loadingView.setLoadState(0);
							InitializedData.saveDatas(con);
							if (con.has("goods")) {
								ShopFragment.goods = con.getJSONArray("goods");
								// If STitle is missing, the exception path sets state 1 after
								// goods has already been replaced.
								ShopFragment.shopTitles = con.getJSONArray("STitle");
								ShopFragment.showGoods();
							}
						} else {
							ShopFragment.loadingView.setLoadState(1);
						}
					} catch (JSONException e) {
						ShopFragment.loadingView.setLoadState(1);
					}
				} else {
					ShopFragment.loadingView.setLoadState(1);
				}
			} else {
				ShopFragment.loadingView.setLoadState(1);
			}
			break;
		}
	}
}
