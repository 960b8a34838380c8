/*
 * Runs the Alipay SDK pay call on a worker thread, because PayTask.pay blocks until payment ends.
 * It then sends the returned result string, with what set to 1, to the helper's handler.
 */
package com.pritetra.zentanix.bank;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.pritetra.zentanix.zfbapi.AlipayHelper;

class RechargeAlipayRunnable implements Runnable {
    private final String payInfo;
    private final AlipayHelper helper;
    final RechargePayHandler handler;

    RechargeAlipayRunnable(RechargePayHandler payHandler, String alipayInfo,
                           AlipayHelper helper) {
        handler = payHandler;
        payInfo = alipayInfo;
        this.helper = helper;
    }

    @Override
    public void run() {
        String result = "";
        // Built on the static RechargeActivity.activity, which must already be set when the pool
        // thread runs this.
        PayTask alipay = new PayTask(RechargeActivity.activity);
        result = alipay.pay(payInfo, true);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        // A new Message is built here instead of one from the pool. Only what and obj are set.
        helper.handler.sendMessage(msg);
    }
}
