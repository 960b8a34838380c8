/*
 * Handles the server reply to the order confirmation request under message.arg1 code 10, the same
 * code OrderSubmitHandler2 passes to MyHttpServer.PostData. It frees the UI, parses message.obj as
 * JSON, and on a "success" result stores the data. When a commodity object comes back, it replaces
 * the confirmation screen with the order detail screen. Failures become user messages:
 * tip_content15 when the result cannot be read, tip_content16 when the reply is empty or cannot be
 * parsed.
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

class OrderConfirmResultHandler extends Handler {
    OrderConfirmResultHandler() {
    }

    @Override
    public void handleMessage(Message message) {
        JSONObject response;
        JSONObject commodity = null;
        super.handleMessage(message);
        switch (message.arg1) {
            case 10:
                // The button and loading dialog are released first so that every outcome below
                // leaves the screen usable.
                OrderConfirmActivity.confirmButton.setEnabled(true);
                OrderConfirmActivity.loadingDialog.cancel();
                if (message.obj != null) {
                    String body = (String) message.obj;
                    try {
                        // Android's default charset is UTF-8, so encoding to UTF-8 and decoding
                        // back gives the same text.
                        response = new JSONObject(new String(body.getBytes("UTF-8")));
                    } catch (JSONException | UnsupportedEncodingException e) {
                        response = null;
                    }
                    if (response != null) {
                        try {
                            String result = response.getString("result");
                            if (result.equals("success")) {
                                DialogHelper.showMessage(OrderConfirmActivity.context, "处理成功！");
                                InitializedData.saveDatas(response);
                                if (response.has("onecom")) {
                                    commodity = response.getJSONObject("onecom");
                                    OrderConfirmActivity.activity.finish();
                                    Intent intent = new Intent(OrderConfirmActivity.context, OrderDetailActivity.class);
                                    intent.putExtra("commodityinfo", commodity.toString());
                                    OrderConfirmActivity.context.startActivity(intent);
                                    return;
                                }
                                return;
                            }
                            // Any result value other than "success" is shown to the user as the
                            // message itself.
                            DialogHelper.showMessage(OrderConfirmActivity.context, result);
                            return;
                        } catch (JSONException e) {
                            DialogHelper.showMessage(OrderConfirmActivity.context, OrderConfirmActivity.context.getString(R.string.tip_content15));
                            return;
                        }
                    } else {
                        DialogHelper.showMessage(OrderConfirmActivity.context, OrderConfirmActivity.context.getString(R.string.tip_content16));
                        return;
                    }
                } else {
                    DialogHelper.showMessage(OrderConfirmActivity.context, OrderConfirmActivity.context.getString(R.string.tip_content16));
                    return;
                }
            default:
                return;
        }
    }
}
