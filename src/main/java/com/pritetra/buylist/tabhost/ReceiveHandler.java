/*
 * Handles the reply to request code 30. It unlocks the confirm button, closes the loading dialog
 * and parses msg.obj as JSON. When "result" is "success", it reports success, saves the data and,
 * if "c_o" is present, replaces the order JSON and redraws the order. Otherwise it shows the
 * result text or a stored error string.
 */
package com.pritetra.buylist.tabhost;

import android.os.Handler;
import android.os.Message;

import com.zentanix.R;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.DialogHelper;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class ReceiveHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Switches on arg1, not what; 30 is the code DetailHandler passes to
		// MyHttpServer.PostData.
		switch (msg.arg1) {
		case 30:
			// 解锁按钮
			BuyOrderDetail.confirm_get.setEnabled(true);
			BuyOrderDetail.loadingDialog.cancel();
			if (msg.obj != null) {
				String message = (String) msg.obj;
				JSONObject jso = null;
				try {
					// A parse failure and an encoding failure both leave jso null, which leads to
					// the tip_content16 message, the same as a null reply.
					jso = new JSONObject(new String(message.getBytes("UTF-8")));
				} catch (JSONException | UnsupportedEncodingException e1) {
					jso = null;
				}
				if (jso != null) {
					try {
						// A missing "result" key throws JSONException and shows tip_content15
						// instead.
						String str = jso.getString("result");
						if (str.equals("success")) {
							DialogHelper.showMessage(BuyOrderDetail.context,"收货成功");

							InitializedData.saveDatas(jso);
							// 刷新详细订单
							if (jso.has("c_o")) {
								BuyOrderDetail.orderJson = jso
										.getJSONObject("c_o");
								BuyOrderDetail.showOrder();
							}
						} else {
							DialogHelper.showMessage(BuyOrderDetail.context,
									str);
						}
					} catch (JSONException e) {
						DialogHelper.showMessage(BuyOrderDetail.context,
								BuyOrderDetail.context.getString(R.string.tip_content15));
					}
				} else {
					DialogHelper.showMessage(BuyOrderDetail.context,
							BuyOrderDetail.context.getString(R.string.tip_content16));
				}
			} else {
				DialogHelper.showMessage(BuyOrderDetail.context,
						BuyOrderDetail.context.getString(R.string.tip_content16));
			}
			break;
		}
	}
};
