/*
 * Handles the server's reply to a payment check, which arrives as a JSON string in msg.obj with
 * arg1 set to 1; other arg1 values are ignored. A "success" result stores the reply, passes it on
 * and finishes the payment page. Any other result re-sends the check, counting attempts in
 * WXPayEntryActivity's static buttonState, until the count reaches 3.
 */
package com.pritetra.zentanix.wxapi;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.zentanix.R;
import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.LoadingDismissTask;

import java.io.UnsupportedEncodingException;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

class WxPayResultHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		JSONObject responseJsonObj = null;
		switch (msg.arg1) {
		case 1:

			if (msg.obj != null) {
				String str = (String) msg.obj;
				try {
					// If the text is not valid JSON, the exception is swallowed and
					// responseJsonObj stays null, which the else branch below reports as
					// tip_content16.
					responseJsonObj = new JSONObject(new String(
							str.getBytes("UTF-8")));
				} catch (JSONException e) {
				} catch (UnsupportedEncodingException e) {
				}
				if (responseJsonObj != null) {
					String result;
					try {
						result = responseJsonObj.getString("result");
						if (result.equals("success")) {// 支付完成
							// The zero delay means the dismiss runs on the Timer's own thread
							// rather than on this handler's thread.
							new Timer().schedule(new LoadingDismissTask(
									WXPayEntryActivity.loadingDialog, "支付完成"), 0);
							InitializedData.saveDatas(responseJsonObj);

							Message msg1 = new Message();
							msg1.obj = responseJsonObj;
							new OrderNumberGenerator(WXPayEntryActivity.context).handler
									.sendMessage(msg1);
							WXPayEntryActivity.activity.finish();
						} else {// 没验证成功则延时后重试
							if (WXPayEntryActivity.buttonState < 3) {
								// The retry waits on this handler's queue, not by holding its thread.
								long delay = 0;
								// The delay depends on the attempt: buttonState 1 waits 10 000 ms,
								// 2 waits 30 000 ms, and any other value below 3, such as 0,
								// re-sends at once.
								if (WXPayEntryActivity.buttonState == 1) {
									delay = 1000 * 10;
								} else if (WXPayEntryActivity.buttonState == 2) {
									delay = 1000 * 10 * 3;
								}
								// The activity is the token, so
								// removeCallbacksAndMessages(activity) can drop this pending
								// retry.
								postAtTime(new Runnable() {
									@Override
									public void run() {
										WXPayEntryActivity
												.postPayResultFromContext(WXPayEntryActivity.lastErrCode);
									}
								}, WXPayEntryActivity.activity, SystemClock.uptimeMillis() + delay);
								// Starting from 1, retries happen at 1 and 2; at 3 the else branch
								// shows the final message instead.
								WXPayEntryActivity.buttonState++;
							} else {
								// A lastErrCode of 0 gets a fixed check-failed text; any other
								// code shows the server's result string.
								if (WXPayEntryActivity.lastErrCode == 0) {
									WXPayEntryActivity.finishButton
											.setText("完成");
									WXPayEntryActivity.loadingDialog.cancel();
									DialogHelper.showMessage(WXPayEntryActivity.context,
											"校验失败！我的商城订单内查看详情");
								} else {
									WXPayEntryActivity.finishButton
											.setText("返回");
									WXPayEntryActivity.loadingDialog.cancel();
									DialogHelper.showMessage(WXPayEntryActivity.context,
											result);
								}
							}
						}
					} catch (JSONException e) {
						// Reached when the reply has no "result" string.
						WXPayEntryActivity.loadingDialog.cancel();
						DialogHelper.showMessage(WXPayEntryActivity.context,
								WXPayEntryActivity.context.getString(R.string.tip_content15));
					}

				} else {
					WXPayEntryActivity.loadingDialog.cancel();
					DialogHelper.showMessage(WXPayEntryActivity.context,
							WXPayEntryActivity.context.getString(R.string.tip_content16));
				}
			} else {
				WXPayEntryActivity.loadingDialog.cancel();
				DialogHelper.showMessage(WXPayEntryActivity.context,
						WXPayEntryActivity.context.getString(R.string.tip_content16));
			}
			break;
		}
	}
}
