/*
 * Receives the outcome of an order submission on the handler's thread and reports it to the user.
 * A message with arg1 equal to 9 closes the loading dialog, re-enables the place-order button and
 * parses msg.obj as JSON. A "success" result saves the response through InitializedData.saveDatas
 * and opens a confirmation dialog with order.dialogHandler. Any other result text is shown as a
 * message, and missing or unreadable data shows a stock error string. Other arg1 values are
 * ignored.
 */
package com.zentanix;

import android.os.Handler;
import android.os.Message;

import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.InitializedData;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class OrderSubmitHandler extends Handler {
    final NewOrder order;

    OrderSubmitHandler(final NewOrder order) {
        this.order = order;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        // The switch is on arg1, not what, so a sender must set arg1 to 9 for the message to be
        // handled.
        switch (msg.arg1) {
        case 9:
            NewOrder.loadingDialog.cancel();
            NewOrder.placeOrderButton.setEnabled(true);
            // When present, msg.obj is cast to String without a check.
            if (msg.obj != null) {
                final String token = (String)msg.obj;
                JSONObject jsonObj = null;
                try {
                    // A parse failure leaves jsonObj null, which leads to the tip_content16
                    // message below.
                    jsonObj = new JSONObject(new String(token.getBytes("UTF-8")));
                } catch (JSONException | UnsupportedEncodingException e0) {
                }
                if (jsonObj != null) {
                    String result;
                    try {
                        // A response without a "result" key throws here and shows tip_content15
                        // instead.
                        result = jsonObj.getString("result");
                        if (result.equals("success")) {
                            // The response is saved before the confirmation dialog opens.
                            InitializedData.saveDatas(jsonObj);
                            DialogHelper.showCustomDialog(NewOrder.appContext, order.dialogHandler, 2, "温馨提示", "订单提交成功！\n确定离开吗？", "取消",
                                    "确定");
                        } else {
                            DialogHelper.showMessage(NewOrder.appContext, result);
                        }
                    } catch (final JSONException e) {
                        DialogHelper.showMessage(NewOrder.appContext, NewOrder.appContext.getResources().getString(R.string.tip_content15));
                    }
                } else {
                    DialogHelper.showMessage(NewOrder.appContext, NewOrder.appContext.getResources().getString(R.string.tip_content16));
                }
            } else {
                DialogHelper.showMessage(NewOrder.appContext, NewOrder.appContext.getResources().getString(R.string.tip_content16));
            }
            break;
        default:
            break;
        }
    }
}
