/*
 * Handles the server replies to the order screen, dispatched on msg.arg1. Code 13 closes the
 * loading dialog and re-enables the apply button. On a "success" result it saves the reply and,
 * when "onecom" is present, closes FinalOrder_Qdr and opens OrderDetailActivity with that object
 * as a string. Code 11 closes the dialog, and on success it shows a message, saves the reply,
 * closes the screen and opens MainActivity with index 2. In both cases another status is shown as
 * the message, and a null, unparsable or incomplete reply shows a stock string.
 */
package com.zentanix;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.InitializedData;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class OrderResultHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.arg1) {
            case 13:
                // FinalOrder_Qdr.loadingDialog must already be set when this message arrives, as
                // ImageUploadHandler does before posting 13.
                FinalOrder_Qdr.loadingDialog.cancel();
                // The button is re-enabled before parsing, so every outcome of this reply leaves
                // it usable.
                FinalOrder_Qdr.applyButton.setEnabled(true);
                if (msg.obj != null) {
                    String result = (String) msg.obj;
                    JSONObject jsonObject = null;
                    try {
                        // A parse failure leaves jsonObject null, which leads to tip_content16.
                        jsonObject = new JSONObject(new String(result.getBytes("UTF-8")));
                    } catch (JSONException e) {
                    } catch (UnsupportedEncodingException e) {
                    }
                    if (jsonObject != null) {
                        try {
                            // A missing "result" or a non-object "onecom" throws, which leads to
                            // tip_content15.
                            String status = jsonObject.getString("result");
                            if (status.equals("success")) {
                                InitializedData.saveDatas(jsonObject);
                                // On success without "onecom", the data is saved but the screen
                                // stays open and no message is shown.
                                if (jsonObject.has("onecom")) {
                                    JSONObject com = jsonObject.getJSONObject("onecom");
                                    FinalOrder_Qdr.activity.finish();
                                    Intent order = new Intent(FinalOrder_Qdr.context, OrderDetailActivity.class);
                                    order.putExtra("commodityinfo", com.toString());
                                    FinalOrder_Qdr.context.startActivity(order);
                                }
                            } else {
                                // The server's own status text is shown for any value other than
                                // "success".
                                DialogHelper.showMessage(FinalOrder_Qdr.context, status);
                            }

                        } catch (JSONException e) {
                            DialogHelper.showMessage(FinalOrder_Qdr.context, FinalOrder_Qdr.context.getString(R.string.tip_content15));
                        }
                    } else {
                        DialogHelper.showMessage(FinalOrder_Qdr.context, FinalOrder_Qdr.context.getString(R.string.tip_content16));
                    }

                } else {
                    DialogHelper.showMessage(FinalOrder_Qdr.context, FinalOrder_Qdr.context.getString(R.string.tip_content16));
                }
                break;
            case 11:
                // Unlike code 13, this branch does not touch the apply button.
                FinalOrder_Qdr.loadingDialog.cancel();
                if (msg.obj != null) {
                    String result = (String) msg.obj;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(new String(result.getBytes("UTF-8")));
                    } catch (JSONException e) {
                    } catch (UnsupportedEncodingException e) {
                    }
                    if (jsonObject != null) {
                        try {
                            String status = jsonObject.getString("result");
                            if (status.equals("success")) {
                                DialogHelper.showMessage(FinalOrder_Qdr.context, "处理成功！");
                                // The success message is shown before the screen is finished and
                                // MainActivity is started.
                                InitializedData.saveDatas(jsonObject);
                                FinalOrder_Qdr.activity.finish();
                                Intent intent = new Intent(FinalOrder_Qdr.context, MainActivity.class);
                                intent.putExtra("index", 2);
                                FinalOrder_Qdr.context.startActivity(intent);
                            } else {
                                DialogHelper.showMessage(FinalOrder_Qdr.context, status);
                            }

                        } catch (JSONException e) {
                            DialogHelper.showMessage(FinalOrder_Qdr.context, FinalOrder_Qdr.context.getString(R.string.tip_content15));
                        }
                    } else {
                        DialogHelper.showMessage(FinalOrder_Qdr.context, FinalOrder_Qdr.context.getString(R.string.tip_content16));
                    }

                } else {
                    DialogHelper.showMessage(FinalOrder_Qdr.context, FinalOrder_Qdr.context.getString(R.string.tip_content16));
                }
                break;
        }
    }
}
