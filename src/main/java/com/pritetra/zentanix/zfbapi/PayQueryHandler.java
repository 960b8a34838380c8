/*
 * Handles the reply to a payment verification query for ZFBPayEntryActivity, reading and writing
 * that activity's static fields. Only messages with arg1 equal to 2 are handled, and obj carries
 * the reply as JSON text. A success result dismisses the loading dialog, saves the data through
 * InitializedData, passes it to an OrderNumberGenerator's handler and closes the activity. Any
 * other result schedules another query until retryCount reaches 3, then shows an error chosen by
 * the stored payResult. A missing or unparsable reply cancels the dialog and shows a tip message.
 */
package com.pritetra.zentanix.zfbapi;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.zentanix.R;
import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.LoadingDismissTask;
import com.pritetra.zentanix.wxapi.OrderNumberGenerator;

import java.io.UnsupportedEncodingException;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

class PayQueryHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.arg1) {
		case 2:
			if(msg.obj!=null){
				JSONObject data = null;
				try {
					// Encodes the text as UTF-8 and decodes it with the platform default charset
					// before parsing; a JSON error and an unknown charset both leave data null for
					// the check below.
					data = new JSONObject(new String(((String) msg.obj).getBytes("UTF-8")));
				} catch (JSONException e) {
					data=null;
				} catch (UnsupportedEncodingException e) {
					data=null;
				}	
				if(data==null){
					ZFBPayEntryActivity.loadingDialog.cancel();
					DialogHelper.showMessage(ZFBPayEntryActivity.context,
							ZFBPayEntryActivity.context
									.getString(R.string.tip_content16));
				}
				else{
					try {
						if (data.getString("result").equals("success")) {
							// LoadingDismissTask runs on the new Timer's own thread with zero
							// delay, not on this handler's thread.
							Timer timer = new Timer();
							timer.schedule(new LoadingDismissTask
									(ZFBPayEntryActivity.loadingDialog,"支付完成"), 0);
							InitializedData
									.saveDatas(data);
							Message msg1 = new Message();
							msg1.obj = data;
							OrderNumberGenerator orderNumberGenerator = new OrderNumberGenerator(
									ZFBPayEntryActivity.context);
							orderNumberGenerator.handler.sendMessage(msg1);
							ZFBPayEntryActivity.activity.finish();
						} else {
							// The retry count goes up as each re-query is scheduled, so at most
							// three more queries follow a failure.
							if(ZFBPayEntryActivity.retryCount<3)//超过三次查询失败则显示查询出错
							{
								// Waits 10 s before the second retry and 30 s before the third,
								// on this handler's queue, without holding its thread.
								long delay = 0;
								if(ZFBPayEntryActivity.retryCount==1)
								{
									delay = 10000;
								}
								else if(ZFBPayEntryActivity.retryCount==2)
								{
									delay = 10000*3;
								}
								// The activity is passed as the token, so
								// removeCallbacksAndMessages with that activity would drop a
								// pending re-query; with retryCount 0 the delay stays 0 and the
								// query is posted to run at once.
								postAtTime(new Runnable() {
									@Override
									public void run() {
										ZFBPayEntryActivity.requestSecondVerifyStatic(ZFBPayEntryActivity.resultInfo);
									}
								}, ZFBPayEntryActivity.activity, SystemClock.uptimeMillis() + delay);
								ZFBPayEntryActivity.retryCount++;
							}
							else {
								// When the payment itself reported success but verification keeps
								// failing, the button reads 完成 and the user is pointed to the
								// order list; otherwise it reads 返回 and the stored payResult text
								// is shown.
								if(ZFBPayEntryActivity.payResult.equals("支付成功"))
								{
									ZFBPayEntryActivity.finishDetailView.setText("完成");
									ZFBPayEntryActivity.loadingDialog.cancel();
									 //接口调用失败根据规则弹出错误信息
									 DialogHelper.showMessage(ZFBPayEntryActivity.context,"校验失败！我的商城订单内查看详情");
								}
								else {
									ZFBPayEntryActivity.finishDetailView.setText("返回");
									ZFBPayEntryActivity.loadingDialog.cancel();
									 //接口调用失败根据规则弹出错误信息
									 DialogHelper.showMessage(ZFBPayEntryActivity.context,ZFBPayEntryActivity.payResult);
								}
							}
						}
					} catch (JSONException e) {
						// A reply that parses but lacks a string result field lands here and shows
						// tip_content15, where an unparsable reply shows tip_content16.
						ZFBPayEntryActivity.loadingDialog.cancel();
						DialogHelper.showMessage(ZFBPayEntryActivity.context,
								ZFBPayEntryActivity.context
										.getString(R.string.tip_content15));
					}
				}
			}else{
				// A null reply is treated the same as one that fails to parse.
				ZFBPayEntryActivity.loadingDialog.cancel();
				DialogHelper.showMessage(ZFBPayEntryActivity.context,
						ZFBPayEntryActivity.context
								.getString(R.string.tip_content16));
			}
			
			break;
		default:
			break;
		}
	}
}
