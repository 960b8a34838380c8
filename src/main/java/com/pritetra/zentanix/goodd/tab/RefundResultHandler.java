/*
 * Processes the refund-request reply for GoodTuiHuoActivity through that class's static fields:
 * arg1 42 carries the server's JSON text in obj. On success it saves the shared data, writes the
 * returned c_o order into BuyOrderDetail's order intent as the myorder extra and finishes the
 * activity. On failure the page stays open and a message is shown.
 */
package com.pritetra.zentanix.goodd.tab;

import android.os.Handler;
import android.os.Message;

import com.pritetra.buylist.tabhost.BuyOrderDetail;
import com.zentanix.R;
import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.InitializedData;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退款结果处理类
 */

class RefundResultHandler extends Handler {

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Only arg1 42 is handled; other values are ignored.
        switch (message.arg1) {
            case 42:
                // The dialog is closed and the submit button re-enabled before parsing, so the
                // user can submit again after any outcome, error or not.
                GoodTuiHuoActivity.loadingDialog.cancel();
                GoodTuiHuoActivity.submitButton.setEnabled(true);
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
                                InitializedData.saveDatas(jsonObject);
                                // Without c_o, the page stays open even on success.
                                if (jsonObject.has("c_o")) {
                                    BuyOrderDetail.orderIntent.putExtra("myorder", jsonObject.getJSONObject("c_o").toString());
                                    GoodTuiHuoActivity.activity.finish();
                                }
                            } else {
                                // The server's result text is shown as the message.
                                DialogHelper.showMessage(GoodTuiHuoActivity.pageContext, result);
                            }

                        } catch (JSONException e) {
                            // Reached when result is missing or not a string, or when c_o is not
                            // an object.
                            DialogHelper.showMessage(GoodTuiHuoActivity.pageContext, GoodTuiHuoActivity.pageContext.getString(R.string.tip_content15));
                            break;
                        }
                    } else {
                        DialogHelper.showMessage(GoodTuiHuoActivity.pageContext, GoodTuiHuoActivity.pageContext.getString(R.string.tip_content16));
                    }
                } else {
                    DialogHelper.showMessage(GoodTuiHuoActivity.pageContext, GoodTuiHuoActivity.pageContext.getString(R.string.tip_content16));
                }
                break;


        }
    }
}
