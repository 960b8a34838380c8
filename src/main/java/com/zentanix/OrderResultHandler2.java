/*
 * Handles the server reply to an order submission, code 12. It closes the loading dialog, parses
 * the reply as JSON and shows a success, server or error message. On success with an onecom
 * object, it saves the data and closes the open order detail screen. It then opens a fresh order
 * detail screen for the returned commodity and finishes the QiangDanRen screen.
 */
package com.zentanix;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.InitializedData;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class OrderResultHandler2 extends Handler {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String result = "";
		// Only arg1 12 is handled; other codes do nothing.
		switch (msg.arg1) {
		case 12:
			QiangDanRenActivity.loadingDialog.cancel();
			if (msg.obj != null) {
				JSONObject con = null;
				try {
					String json = (String) msg.obj;
					// A parse failure leaves con null, which leads to the tip_content16 message.
					con = new JSONObject(new String(json.getBytes("UTF-8")));
				} catch (JSONException e) {
				} catch (UnsupportedEncodingException e) {
				}
				if (con != null) {
					try {
						JSONObject commodity;
						result = con.getString("result");
						// Any other result text is shown to the user as it is.
						if (result.equals("success")) {
							DialogHelper.showMessage(QiangDanRenActivity.context,"处理成功！");
							InitializedData.saveDatas(con);
							if (con.has("onecom")) {
								commodity = con.getJSONObject("onecom");
								OrderDetailActivity.activity.finish();
								Intent intent = new Intent(QiangDanRenActivity.context, OrderDetailActivity.class);
								intent.putExtra("commodityinfo", commodity.toString());
								QiangDanRenActivity.context.startActivity(intent);
								((Activity) QiangDanRenActivity.context).finish();
							}
						} else {
							DialogHelper.showMessage(QiangDanRenActivity.context,result);
						}
					} catch (JSONException e1) {
						DialogHelper.showMessage(QiangDanRenActivity.context,QiangDanRenActivity.context.getString(R.string.tip_content15));
					}
				} else {
					DialogHelper.showMessage(QiangDanRenActivity.context,QiangDanRenActivity.context.getString(R.string.tip_content16));
				}
			} else {
				DialogHelper.showMessage(QiangDanRenActivity.context,QiangDanRenActivity.context.getString(R.string.tip_content16));
			}
			break;
		}
	}
}
