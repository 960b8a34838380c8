/*
 * Turns an Alipay result message into a status word and opens ZFBPayEntryActivity with it. Only
 * messages whose what is 1 are handled, and PayResult parses the text in obj. Status 9000 means
 * success, 8000 means the result is still being confirmed, and anything else means failure. The
 * loading dialog tips show the same word, and the intent carries both the word and the raw text.
 */
package com.pritetra.zentanix.zfbapi;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pritetra.zentanix.loadingtwo.LoadingDialog;

class AliPayResultHandler extends Handler {
	final AlipayHelper alipayHelper;

	AliPayResultHandler(AlipayHelper alipayhelper) {
		super();
		alipayHelper = alipayhelper;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == 1) {

			String info = (String) message.obj;
			PayResult payResult = new PayResult(info);
			String resultInfo = info;

			String resultStatus = payResult.getResultStatus();

			// resultStatus 为“9000”则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				LoadingDialog.setTips("支付成功");
				info = "支付成功";
			} else {
				info = "支付失败";
				if (TextUtils.equals(resultStatus, "8000")) {
					info = "支付结果确认中";
					LoadingDialog.setTips("支付结果确认中");
				} else {
					LoadingDialog.setTips("支付失败");
				}
			}

			// Uses the static AlipayHelper.context, so it must be set before this message
			// arrives.
			Intent i = new Intent(AlipayHelper.context,ZFBPayEntryActivity.class);
			i.putExtra("result", info);
			i.putExtra("resultInfo", resultInfo);
			AlipayHelper.context.startActivity(i);
		}
	}
}
