/*
 * Starts the order confirmation request for OrderConfirmActivity, keyed on message.what: -1
 * re-enables the confirm button, and 1 sets the remark and posts extraInfo.
 * OrderConfirmResultHandler later cancels the loading dialog created here and matches on the code
 * 10 posted here.
 */
package com.zentanix;

import android.os.Handler;
import android.os.Message;

import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.util.MyHttpServer;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONException;

class OrderSubmitHandler2 extends Handler {
    final OrderConfirmActivity activity;

    OrderSubmitHandler2(OrderConfirmActivity orderConfirmActivity) {
        this.activity = orderConfirmActivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case -1:
                OrderConfirmActivity.confirmButton.setEnabled(true);
                return;
            case 1:
                OrderConfirmActivity.loadingDialog = new LoadingDialog(OrderConfirmActivity.context, "抢单中...");
                try {
                    if (this.activity.messagesText.getText() == null || this.activity.messagesText.getText().equals("")) {
                        // A null or empty message is replaced by a fixed placeholder, so the
                        // request carries a remark either way.
                        this.activity.extraInfo.put("remark1", "该用户很懒！没有留言");
                    } else {
                        this.activity.extraInfo.put("remark1", this.activity.messagesText.getText().toString());
                    }
                } catch (JSONException e) {
                    // A failure to set the remark is only reported, and the request is still
                    // posted below.
                    TCAgent.onError(OrderConfirmActivity.context, e);
                }
                MyHttpServer.PostData(OrderConfirmActivity.confirmHandler, this.activity.extraInfo, 10);
                return;
            default:
                return;
        }
    }
}
