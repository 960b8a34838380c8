/*
 * Runs the Alipay SDK payment on a worker thread, then passes the SDK's result string to the
 * handler held by the given AlipayHelper as a message with what 1 and the string in obj.
 */
package com.pritetra.zentanix.goodd.tab;

import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.zfbapi.AlipayHelper;

class AlipayPayRunnable implements Runnable {
    final private PayResultHandler handler;
    private final String payInfo;
    private final AlipayHelper alipayHelper;

    AlipayPayRunnable(PayResultHandler handler, String payInfo, AlipayHelper alipayHelper) {
        this.handler = handler;
        this.payInfo = payInfo;
        this.alipayHelper = alipayHelper;
    }

    @Override
    public void run() {
        LoadingDialog.setTips("准备调起支付");
        PayTask alipay = new PayTask(GoodsOrderConfirm.activity);
        // PayTask.pay blocks until the Alipay flow ends, which is why this runs off the main
        // thread.
        String result = alipay.pay(payInfo, true);
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        Message message = new Message();
        message.what = 1;
        message.obj = result;
        alipayHelper.handler.sendMessage(message);
    }
}
