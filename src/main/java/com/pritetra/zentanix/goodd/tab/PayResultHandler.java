/*
 * Receives the order-submit replies for the three pay types and starts the matching payment step.
 * arg1 selects the branch and obj carries the server's JSON text. Branch 0 opens PayEntryActivity
 * with the balance-payment result, branch 1 hands the mypay object to WxPayHelper, and branch 2
 * runs AlipayPayRunnable on the thread pool. Each branch first fills OrderNumberGenerator's static
 * fields with the return screen, the order screen and the order data. The failure paths cancel
 * GoodsOrderConfirm's shared loading dialog and show a message through DialogHelper.
 */
package com.pritetra.zentanix.goodd.tab;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pritetra.buylist.tabhost.BuyOrderDetail;
import com.zentanix.MainActivity;
import com.zentanix.R;
import com.pritetra.zentanix.pay.PayEntryActivity;
import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.ThreadPoolHelper;
import com.pritetra.zentanix.wxapi.OrderNumberGenerator;
import com.pritetra.zentanix.wxapi.WxPayHelper;
import com.pritetra.zentanix.zfbapi.AlipayHelper;
import com.tendcloud.tenddata.TCAgent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class PayResultHandler extends Handler {

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // arg1 values other than 0, 1 and 2 fall through with no action and leave the loading
        // dialog as it is.
        switch (message.arg1) {
            case 0:
                // Branch 0 cancels the loading dialog first, so every outcome below runs with the
                // dialog closed.
                GoodsOrderConfirm.loadingDialog.cancel();
                if (message.obj != null) {
                    String obj = (String) message.obj;
                    JSONObject jsonObject = null;
                    try {
                        // Parse errors are swallowed, so jsonObject stays null and the
                        // tip_content16 message is shown.
                        jsonObject = new JSONObject(new String(obj.getBytes("UTF-8")));
                    } catch (JSONException e) {

                    } catch (UnsupportedEncodingException e) {

                    }
                    if (jsonObject != null) {
                        try {
                            String result = jsonObject.getString("result");
                            if (result.equals("success")) {
                                // Shared data is saved only on success, but the jump to
                                // PayEntryActivity below happens for any result value.
                                InitializedData.saveDatas(jsonObject);

                            }

                            OrderNumberGenerator.returnClass = GoodsOrderConfirm.class;
                            OrderNumberGenerator.orderClass = BuyOrderDetail.class;
                            // optString returns an empty string for an absent key, so these reads
                            // do not throw, unlike the getString reads in branch 2.
                            OrderNumberGenerator.outTradeNo = jsonObject.optString("out_trade_no");
                            OrderNumberGenerator.price = jsonObject.optString("price");
                            OrderNumberGenerator.title = jsonObject.optString("title");
                            OrderNumberGenerator.payName = "余额支付";
                            Intent intent = new Intent(GoodsOrderConfirm.context, PayEntryActivity.class);
                            // PayEntryActivity receives both the result word and the full reply
                            // text.
                            intent.putExtra("result", result);
                            intent.putExtra("resultInfo", jsonObject.toString());
                            GoodsOrderConfirm.context.startActivity(intent);
                        } catch (JSONException e) {
                            // Reached when result is absent or not a string; the error is reported
                            // through TCAgent before the message is shown.
                            TCAgent.onError(GoodsOrderConfirm.context, e);
                            DialogHelper.showMessage(GoodsOrderConfirm.context, GoodsOrderConfirm.context.getString(R.string.tip_content15));
                            break;
                        }
                    } else {
                        DialogHelper.showMessage(GoodsOrderConfirm.context, GoodsOrderConfirm.context.getString(R.string.tip_content16));
                    }
                } else {
                    DialogHelper.showMessage(GoodsOrderConfirm.context, GoodsOrderConfirm.context.getString(R.string.tip_content16));
                }
                break;
            case 1:
                // On the success path, branch 1 keeps the loading dialog open and passes it to
                // WxPayHelper.
                if (message.obj != null) {
                    String obj = (String) message.obj;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(new String(obj.getBytes("UTF-8")));
                    } catch (JSONException e) {

                    } catch (UnsupportedEncodingException e) {

                    }
                    if (jsonObject != null) {


                        try {
                            String result = jsonObject.getString("result");
                            if (result.equals("success")) {
                                // Both keys are needed; when either is missing, this branch does
                                // nothing further.
                                if (jsonObject.has("mypay") && jsonObject.has("orderinfo")) {
                                    JSONObject wxPayInfo = jsonObject.getJSONObject("mypay");
                                    OrderNumberGenerator.returnClass = GoodsOrderConfirm.class;
                                    OrderNumberGenerator.orderClass = BuyOrderDetail.class;
                                    OrderNumberGenerator.orderInfo = jsonObject.getJSONObject("orderinfo");
                                    WxPayHelper.pay(GoodsOrderConfirm.loadingDialog, MainActivity.wxApi, wxPayInfo);
                                }
                            } else {
                                GoodsOrderConfirm.loadingDialog.cancel();
                                // On a non-success reply, the result text itself is shown as the
                                // message.
                                DialogHelper.showMessage(GoodsOrderConfirm.context, result);
                            }

                        } catch (JSONException e) {
                            GoodsOrderConfirm.loadingDialog.cancel();
                            // Reached when result is missing or not a string, or when mypay or
                            // orderinfo is not an object.
                            DialogHelper.showMessage(GoodsOrderConfirm.context, GoodsOrderConfirm.context.getString(R.string.tip_content15));
                            break;
                        }
                    } else {
                        GoodsOrderConfirm.loadingDialog.cancel();
                        DialogHelper.showMessage(GoodsOrderConfirm.context, GoodsOrderConfirm.context.getString(R.string.tip_content16));
                    }

                } else {
                    GoodsOrderConfirm.loadingDialog.cancel();
                    DialogHelper.showMessage(GoodsOrderConfirm.context, GoodsOrderConfirm.context.getString(R.string.tip_content16));
                }
                break;
            case 2:
                if (message.obj != null) {
                    String obj = (String) message.obj;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(new String(obj.getBytes("UTF-8")));
                    } catch (JSONException e) {

                    } catch (UnsupportedEncodingException e) {

                    }
                    if (jsonObject != null) {


                        try {
                            String result = jsonObject.getString("result");
                            if (result.equals("success")) {
                                if (jsonObject.has("payInfo")) {
                                    String payInfo = jsonObject.getString("payInfo");
                                    OrderNumberGenerator.returnClass = GoodsOrderConfirm.class;
                                    OrderNumberGenerator.orderClass = BuyOrderDetail.class;
                                    // These reads use getString, so a missing out_trade_no, price
                                    // or title throws and leads to the tip_content15 message.
                                    OrderNumberGenerator.outTradeNo = jsonObject.getString("out_trade_no");
                                    OrderNumberGenerator.price = jsonObject.getString("price");
                                    OrderNumberGenerator.title = jsonObject.getString("title");
                                    OrderNumberGenerator.payName = "支付宝支付";
                                    // The helper is created for each reply and also supplies the
                                    // handler that later receives the SDK result.
                                    AlipayHelper helper = new AlipayHelper(GoodsOrderConfirm.context);
                                    if (helper.isInstalled()) {
                                        // PayTask.pay blocks, so the payment runs on a pool thread
                                        // and the loading dialog stays open here.
                                        ThreadPoolHelper.execute(new AlipayPayRunnable(this, payInfo, helper));
                                    } else {
                                        // When the Alipay app is not installed, the flow stops
                                        // before the SDK is called.
                                        GoodsOrderConfirm.loadingDialog.cancel();
                                        DialogHelper.showMessage(GoodsOrderConfirm.context, "请先安装支付宝!");
                                    }
                                }
                            } else {
                                GoodsOrderConfirm.loadingDialog.cancel();
                                DialogHelper.showMessage(GoodsOrderConfirm.context, result);
                            }

                        } catch (JSONException e) {
                            GoodsOrderConfirm.loadingDialog.cancel();
                            DialogHelper.showMessage(GoodsOrderConfirm.context, GoodsOrderConfirm.context.getString(R.string.tip_content15));
                            break;
                        }
                    } else {
                        GoodsOrderConfirm.loadingDialog.cancel();
                        DialogHelper.showMessage(GoodsOrderConfirm.context, GoodsOrderConfirm.context.getString(R.string.tip_content16));
                    }

                } else {
                    GoodsOrderConfirm.loadingDialog.cancel();
                    DialogHelper.showMessage(GoodsOrderConfirm.context, GoodsOrderConfirm.context.getString(R.string.tip_content16));
                }
                break;
        }
    }
}
