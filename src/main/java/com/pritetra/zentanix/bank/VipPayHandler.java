/*
 * Handles VIP order responses by msg.arg1: 0 for a balance payment result, 1 for a WeChat order, 2
 * for an Alipay order. Each case carries server JSON text in msg.obj. The balance case saves the
 * returned data on success and then opens PayEntryActivity with the result, whether it succeeded
 * or not. The WeChat case stores "orderinfo" and passes "mypay" to WxPayHelper.pay. The Alipay
 * case runs VipAlipayRunnable on the thread pool. Every case writes payment context into
 * OrderNumberGenerator's static fields and depends on MyVipActivity's static loadingDialog,
 * appContext and activity being set.
 */
package com.pritetra.zentanix.bank;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zentanix.MainActivity;
import com.zentanix.R;
import com.pritetra.zentanix.pay.PayEntryActivity;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.ThreadPoolHelper;
import com.pritetra.zentanix.util.ToastUtil;
import com.pritetra.zentanix.wxapi.OrderNumberGenerator;
import com.pritetra.zentanix.wxapi.WxPayHelper;
import com.pritetra.zentanix.zfbapi.AlipayHelper;
import com.tendcloud.tenddata.TCAgent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class VipPayHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The switch reads arg1. Values other than 0, 1 and 2 are ignored.
        switch (msg.arg1) {
            case 0:
                // The balance case cancels the dialog at once. Cases 1 and 2 cancel it only on
                // their error paths.
                MyVipActivity.loadingDialog.cancel();
                if (msg.obj != null) {
                    JSONObject infos = null;
                    String bacStr = (String) msg.obj;
                    try {
                        // A parse or encoding error leaves infos null, which falls through to the
                        // tip_content16 toast.
                        infos = new JSONObject(new String(bacStr.getBytes("UTF-8")));
                    } catch (JSONException | UnsupportedEncodingException e) {
                    }
                    if (infos != null) {
                        try {
                            String result = infos.getString("result");
                            if (result.equals("success")) {
                                // On success the whole response goes to InitializedData.saveDatas.
                                // Any other result is shown as a toast, and the code still goes on
                                // to the result screen.
                                InitializedData.saveDatas(infos);
                            } else {
                                ToastUtil.showMessage( MyVipActivity.appContext, result);
                            }
                            OrderNumberGenerator.returnClass  = MyVipActivity.class;
                            OrderNumberGenerator.orderClass  = MyVipActivity.class;
                            // optString gives "" for absent keys, so here a missing "price" or
                            // "title" does not throw. This differs from the getString calls in
                            // case 2.
                            OrderNumberGenerator.outTradeNo  = infos.optString("out_trade_no");
                            OrderNumberGenerator.price  = infos.optString("price");
                            OrderNumberGenerator.title  = infos.optString("title");
                            OrderNumberGenerator.payName  = "余额支付";
                            Intent intent = new Intent(MyVipActivity.appContext,
                                    PayEntryActivity.class);
                            // The result screen receives the raw result under "result" and the
                            // full JSON text under "resultInfo".
                            intent.putExtra("result", result);
                            intent.putExtra("resultInfo", infos.toString());
                            MyVipActivity.appContext.startActivity(intent);
                        } catch (JSONException e) {
                            // A missing "result" is reported through TCAgent.onError with the
                            // exception before the tip_content15 toast.
                            TCAgent.onError(MyVipActivity.activity, e);
                            ToastUtil.showMessage(MyVipActivity.appContext, MyVipActivity.appContext.getString(R.string.tip_content15));
                        }
                    } else {
                        ToastUtil.showMessage( MyVipActivity.appContext,
                                MyVipActivity.appContext.getString(R.string.tip_content16));
                    }
                } else {
                    ToastUtil.showMessage( MyVipActivity.appContext, MyVipActivity.appContext.getString(R.string.tip_content16));
                }
                break;

            case 1:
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
                                // Both "mypay" and "orderinfo" must be present. If either is
                                // missing, nothing happens and the dialog stays up.
                                if (infos.has("mypay") && infos.has("orderinfo")) {
                                    JSONObject mypay = infos
                                            .getJSONObject("mypay");

                                    OrderNumberGenerator.returnClass  = MyVipActivity.class;
                                    OrderNumberGenerator.orderClass  = MyVipActivity.class;
                                    // The order JSON is kept in a static field of
                                    // OrderNumberGenerator alongside the two class fields.
                                    OrderNumberGenerator.orderInfo  = infos
                                            .getJSONObject("orderinfo");
                                    // The dialog is not cancelled here. It is passed to
                                    // WxPayHelper.pay with the shared WeChat API.
                                    WxPayHelper.pay(
                                            MyVipActivity.loadingDialog, MainActivity.wxApi, mypay);
                                }
                            } else {
                                MyVipActivity.loadingDialog.cancel();
                                ToastUtil.showMessage( MyVipActivity.appContext, result);
                            }
                        } catch (JSONException e) {
                            MyVipActivity.loadingDialog.cancel();
                            ToastUtil.showMessage( MyVipActivity.appContext,
                                    MyVipActivity.appContext.getString(R.string.tip_content15));
                        }
                    } else {
                        MyVipActivity.loadingDialog.cancel();
                        ToastUtil.showMessage( MyVipActivity.appContext,
                                MyVipActivity.appContext.getString(R.string.tip_content16));
                    }
                } else {
                    MyVipActivity.loadingDialog.cancel();
                    ToastUtil.showMessage( MyVipActivity.appContext, MyVipActivity.appContext.getString(R.string.tip_content16));
                }
                break;

            case 2://支付宝支付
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
                                // A success result without "payInfo" does nothing and leaves the
                                // dialog showing.
                                if (infos.has("payInfo")) {
                                    String alipayInfo = infos.getString("payInfo");
                                    OrderNumberGenerator.returnClass  = MyVipActivity.class;
                                    OrderNumberGenerator.orderClass  = MyVipActivity.class;

                                    // getString throws when any of these three keys is absent,
                                    // which ends in the tip_content15 catch after the class fields
                                    // are already set.
                                    OrderNumberGenerator.outTradeNo  = infos.getString("out_trade_no");
                                    OrderNumberGenerator.price  = infos.getString("price");
                                    OrderNumberGenerator.title  = infos.getString("title");
                                    OrderNumberGenerator.payName  = "支付宝支付";
                                    AlipayHelper helper = new AlipayHelper(
                                            MyVipActivity.appContext);
                                    // If the Alipay app is missing, the dialog is cancelled and a
                                    // toast asks the user to install it.
                                    boolean isApkInstalled = helper.isInstalled();
                                    if (isApkInstalled) {
                                        // No tip is set here. VipAlipayRunnable updates the
                                        // loading tip itself once it runs on the pool thread.
                                        ThreadPoolHelper.execute(
                                                new VipAlipayRunnable(this, alipayInfo, helper));
                                    } else {
                                        MyVipActivity.loadingDialog.cancel();
                                        // This toast is shown directly on the handler's thread,
                                        // with no Timer task.
                                        ToastUtil.showMessage( MyVipActivity.appContext, "请先安装支付宝!");
                                    }
                                }
                            } else {
                                MyVipActivity.loadingDialog.cancel();
                                ToastUtil.showMessage( MyVipActivity.appContext, result);
                            }
                        } catch (JSONException e) {
                            MyVipActivity.loadingDialog.cancel();
                            ToastUtil.showMessage( MyVipActivity.appContext,
                                    MyVipActivity.appContext.getString(R.string.tip_content15));
                        }
                    } else {
                        MyVipActivity.loadingDialog.cancel();
                        ToastUtil.showMessage( MyVipActivity.appContext,
                                MyVipActivity.appContext.getString(R.string.tip_content16));
                    }
                } else {
                    MyVipActivity.loadingDialog.cancel();
                    ToastUtil.showMessage( MyVipActivity.appContext, MyVipActivity.appContext.getString(R.string.tip_content16));
                }
                break;

            default:
                break;
        }
    }

}
