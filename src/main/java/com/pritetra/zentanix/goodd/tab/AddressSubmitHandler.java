/*
 * Handles the server reply to an address save request, tagged 25 in arg1. It re-enables the save
 * button and parses the reply text as JSON unless the text contains an XML declaration. On a
 * "success" result it stores the returned data, replaces the shared myinfo and addrs copies,
 * refreshes the address list and closes the screen. Any other result text is shown in a dialog,
 * and a missing or unparsable reply shows a generic tip message.
 */
package com.pritetra.zentanix.goodd.tab;

import android.os.Handler;
import android.os.Message;

import com.zentanix.R;
import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.PublicData;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AddressSubmitHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String returnValue = null;
		// Messages are told apart by arg1, not by what, and every tag other than 25 is ignored.
		switch (msg.arg1) {
		case 25:
			AddressChangeFinal.saveView.setEnabled(true);
			if (msg.obj != null) {
				returnValue = (String) msg.obj;
				JSONObject jsonObj = null;
			try {
				// A reply that holds an XML declaration is not parsed, so jsonObj stays null and
				// the generic tip is shown below.
				if(returnValue.contains("<?xml")){
				}else{
					jsonObj = new JSONObject(new String(
							returnValue.getBytes("UTF-8")));
				}
			} catch (JSONException | UnsupportedEncodingException e) {
			}

				if (jsonObj != null) {
					try {
						String result = jsonObj.getString("result");
						
						// 根据不同情况弹出不同的提示
						if (result.equals("success")) {
							InitializedData.saveDatas(jsonObj);
							if (jsonObj.has("myinfo")) {
								// 跟新myinfo对象
								JSONObject object = jsonObj
										.getJSONObject("myinfo");
								PublicData.getInstance().setMyinfo(object);
							}
							if (jsonObj.has("addrs")) {
								// 更新addrs数组
								JSONArray object = jsonObj.getJSONArray("addrs");
								PublicData.getInstance().setAddrs(object);
							}
							AddressChange.refreshList();
							AddressChangeFinal.activity.finish();

						} else {
							DialogHelper.showMessage(AddressChangeFinal.context,
									result);
						}
					} catch (JSONException e) {
					}
				} else {
					DialogHelper.showMessage(AddressChangeFinal.context,
							AddressChangeFinal.context.getString(R.string.tip_content14));
				}
			} else {
				DialogHelper.showMessage(AddressChangeFinal.context,
						AddressChangeFinal.context.getString(R.string.tip_content14));
			}
			break;

		default:
			break;
		}
	}
}
