/*
 * Turns the server's prepay reply into a WeChat PayReq and sends it through the given api.
 */
package com.pritetra.zentanix.wxapi;

import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.util.LoadingDismissTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.Timer;

import org.json.JSONObject;

/**
 * <p>
 * 向微信服务器发起支付操作
 *
*/

public class WxPayHelper {
	
	/**
	 * A null reply, a reply with retcode, or any exception such as a missing key schedules
	 * LoadingDismissTask with the failure text to run at once on a new Timer thread. The trade
	 * number, price and title are stored before the request fields are read, so a later missing
	 * key leaves them updated with no request sent.
	 */
	public static void pay(LoadingDialog loadingDialog,IWXAPI api,JSONObject resultData) {

		try {
			if (resultData != null && !resultData.has("retcode")) {
				LoadingDialog.setTips("准备调起微信支付");
				OrderNumberGenerator.outTradeNo=resultData.getString("out_trade_no");
				OrderNumberGenerator.price=resultData.getString("price");
				OrderNumberGenerator.title=resultData.getString("title");
				OrderNumberGenerator.payName="微信支付";
				PayReq req = new PayReq();
				req.appId = resultData.getString("appid");
				req.partnerId = resultData.getString("partnerid");
				req.prepayId = resultData.getString("prepayid");
				req.nonceStr = resultData.getString("noncestr");
				req.timeStamp = resultData.getString("timestamp");
				req.packageValue = resultData.getString("package");
				req.sign = resultData.getString("sign");
				api.sendReq(req);
			} else {
				new Timer().schedule(
						new LoadingDismissTask(loadingDialog,
								"调起支付失败"), 0);
			}
		} catch (Exception e) {
			new Timer().schedule(
					new LoadingDismissTask(loadingDialog,
							"调起支付失败"), 0);
		}
	}
	
}
