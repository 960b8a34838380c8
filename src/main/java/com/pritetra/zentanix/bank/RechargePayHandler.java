/*
 * Handles recharge order responses on the handler's thread. msg.arg1 chooses the channel (1 for
 * WeChat, 2 for Alipay) and msg.obj carries the server's JSON text. When "result" equals
 * "success", it records RechargeActivity as the return class and WalletActivity as the order class
 * in OrderNumberGenerator's static fields, then starts payment. For WeChat it passes the "mypay"
 * object to WxPayHelper.pay; for Alipay it runs RechargeAlipayRunnable on the thread pool. Error
 * branches cancel RechargeActivity.loadingDialog and show a toast, so RechargeActivity's static
 * dialog and context must be set before any message arrives.
 */
package com.pritetra.zentanix.bank;

import android.os.Handler;
import android.os.Message;

import com.zentanix.MainActivity;
import com.zentanix.R;
import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.util.LoadingDismissTask;
import com.pritetra.zentanix.util.ThreadPoolHelper;
import com.pritetra.zentanix.util.ToastUtil;
import com.pritetra.zentanix.wxapi.OrderNumberGenerator;
import com.pritetra.zentanix.wxapi.WxPayHelper;
import com.pritetra.zentanix.zfbapi.AlipayHelper;

import java.io.UnsupportedEncodingException;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

class RechargePayHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The switch reads arg1, not what, so senders must put the channel in arg1. Values other
        // than 1 and 2 are ignored.
        switch (msg.arg1) {
            case 1:
                if (msg.obj != null) {
                    JSONObject infos = null;
                    String bacStr = (String) msg.obj;
                    try {
                        // A parse or encoding error is swallowed and leaves infos null, so
                        // malformed text ends in the tip_content16 toast below.
                        infos = new JSONObject(new String(bacStr.getBytes("UTF-8")));
                    } catch (JSONException | UnsupportedEncodingException e) {
                    }
                    if (infos != null) {
                        try {
                            // getString throws JSONException when "result" is absent, which leads
                            // to the tip_content15 toast in the catch.
                            String result = infos.getString("result");
                            if (result.equals("success")) {
                                // If the result is success but "mypay" is missing, no branch runs:
                                // the loading dialog stays up and no message is shown.
                                if (infos.has("mypay")) {
                                    JSONObject mypay = infos
                                            .getJSONObject("mypay");
                                    OrderNumberGenerator.returnClass  = RechargeActivity.class;
                                    OrderNumberGenerator.orderClass  = WalletActivity.class;
                                    // The loading dialog is not cancelled on this path. It is
                                    // handed to WxPayHelper.pay together with the shared WeChat
                                    // API.
                                    WxPayHelper.pay(
                                            RechargeActivity.loadingDialog, MainActivity.wxApi, mypay);
                                }
                            } else {
                                RechargeActivity.loadingDialog.cancel();
                                // Any result other than "success" is shown as the toast text
                                // itself.
                                ToastUtil.showMessage(RechargeActivity.context, result);
                            }
                        } catch (JSONException e) {
                            RechargeActivity.loadingDialog.cancel();
                            ToastUtil.showMessage(RechargeActivity.context,
                                    RechargeActivity.context.getString(R.string.tip_content15));
                        }
                    } else {
                        RechargeActivity.loadingDialog.cancel();
                        ToastUtil.showMessage(RechargeActivity.context,
                                RechargeActivity.context.getString(R.string.tip_content16));
                    }
                } else {
                    // A null payload gets the same toast as text that could not be parsed.
                    RechargeActivity.loadingDialog.cancel();
                    ToastUtil.showMessage(RechargeActivity.context, RechargeActivity.context.getString(R.string.tip_content16));
                }
                break;
            case 2:
                //支付宝支付
                if (msg.obj != null) {
                    JSONObject infos = null;
                    String bacStr = (String) msg.obj;
                    try {
                        infos = new JSONObject(new String(bacStr.getBytes("UTF-8")));
                    } catch (JSONException | UnsupportedEncodingException e) {
                    }
                    if (infos != null) {
                        try {
                            String result = infos.getString("result");
                            if (result.equals("success")) {
                                // As in the WeChat case, a success result without "payInfo" does
                                // nothing and leaves the dialog up.
                                if (infos.has("payInfo")) {
                                    String alipayInfo = infos.getString("payInfo");
                                    OrderNumberGenerator.returnClass  = RechargeActivity.class;
                                    OrderNumberGenerator.orderClass  = WalletActivity.class;

                                    // getString throws when "out_trade_no", "price" or "title" is
                                    // absent. Control then goes to the tip_content15 catch, after
                                    // the two class fields above have already been set.
                                    OrderNumberGenerator.outTradeNo  = infos.getString("out_trade_no");
                                    OrderNumberGenerator.price  = infos.getString("price");
                                    OrderNumberGenerator.title  = infos.getString("title");
                                    OrderNumberGenerator.payName  = "支付宝支付";
                                    AlipayHelper helper = new AlipayHelper(
                                            RechargeActivity.context);
                                    // The Alipay app must be installed. Otherwise the dialog is
                                    // cancelled and the install prompt is shown instead of paying.
                                    boolean isApkInstalled = helper.isInstalled();
                                    if (isApkInstalled) {
                                        // The tip is updated before the blocking SDK call moves to
                                        // a pool thread. The dialog is left showing while the SDK
                                        // runs.
                                        LoadingDialog.setTips("准备调起支付宝");
                                        ThreadPoolHelper.execute(
                                                new RechargeAlipayRunnable(this, alipayInfo, helper));
                                    } else {
                                        RechargeActivity.loadingDialog.cancel();
                                        // A Timer with delay 0 runs LoadingDismissTask exactly
                                        // once on the Timer's own thread, passing the dialog and
                                        // the install prompt text.
                                        new Timer().schedule(
                                                new LoadingDismissTask(
                                                        RechargeActivity.loadingDialog, "请先安装支付宝!"), 0);// 打开一个Timer，执行一个TimerTask，只执行一次
                                    }
                                }
                            } else {
                                RechargeActivity.loadingDialog.cancel();
                                ToastUtil.showMessage(RechargeActivity.context, result);
                            }
                        } catch (JSONException e) {
                            RechargeActivity.loadingDialog.cancel();
                            ToastUtil.showMessage(RechargeActivity.context,
                                    RechargeActivity.context.getString(R.string.tip_content15));
                        }
                    } else {
                        RechargeActivity.loadingDialog.cancel();
                        ToastUtil.showMessage(RechargeActivity.context,
                                RechargeActivity.context.getString(R.string.tip_content16));
                    }
                } else {
                    RechargeActivity.loadingDialog.cancel();
                    ToastUtil.showMessage(RechargeActivity.context, RechargeActivity.context.getString(R.string.tip_content16));
                }
                break;

            default:
                break;
        }
    }

}
