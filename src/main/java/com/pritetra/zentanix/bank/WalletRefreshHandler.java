/*
 * Handles the wallet refresh messages. Code 1 redraws WalletActivity with no argument, and code 28
 * takes the server reply, stores the returned myinfo and redraws with it. The switch uses msg.what
 * and falls back to arg1 when what is 0. After code 28, whether or not the reply parsed, visible
 * and isFlush are set to true and the refresh timer is started again.
 */
package com.pritetra.zentanix.bank;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.PublicData;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class WalletRefreshHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			if (what == 0) {
				what = msg.arg1;
			}
			String result = null;
			switch (what) {
			case 1:
				WalletActivity.refreshWallet();
				break;
			case 28:
				WalletActivity.visible = true;
				InitializedData.isFlush = true;
				if (msg.obj != null) {
					result = (String) msg.obj;
					JSONObject myinfo = null;
					try {
						myinfo = new JSONObject(new String(result.getBytes("UTF-8")));
					} catch (JSONException | UnsupportedEncodingException e) {
					}
					try {
						String re;
						// The result is read only when myinfo parsed. A reply with no result or
						// myinfo key throws JSONException, which is ignored, and walletInfo keeps
						// its previous value.
						if (myinfo != null && (re = myinfo.getString("result")).equals("success")) {
							WalletActivity.walletInfo = myinfo.getJSONObject("myinfo");
	                     Log.e("walletdev", WalletActivity.walletInfo.toString());
							PublicData.getInstance().setMyinfo(WalletActivity.walletInfo);
							
							WalletActivity.refreshWallet(WalletActivity.walletInfo);
							InitializedData.saveDatas(myinfo);
						}
					} catch (JSONException e) {
					}
				}
				WalletActivity.startRefreshTimer();
				break;
			}
		}
	}
