/*
 * Runs the Alipay payment for a VIP purchase on a pool thread. It updates the loading tip, blocks
 * in PayTask.pay using the static MyVipActivity.activity, then sends the result string, with what
 * set to 1, to the helper's handler.
 */
package com.pritetra.zentanix.bank;

import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.pritetra.zentanix.loadingtwo.LoadingDialog;
import com.pritetra.zentanix.zfbapi.AlipayHelper;

class VipAlipayRunnable implements Runnable {
    private final String payInfo;
    private final AlipayHelper helper;
    final VipPayHandler handler;

    VipAlipayRunnable(VipPayHandler payHandler, String alipayInfo,
                          AlipayHelper helper) {
        handler = payHandler;
        payInfo = alipayInfo;
        this.helper = helper;
    }

    @Override
    public void run() {
        String result = "";
        LoadingDialog.setTips("准备调起支付");
        // MyVipActivity.activity must be set before this runs, because the SDK task is built from
        // it.
        PayTask alipay = new PayTask(MyVipActivity.activity);
        result = alipay.pay(payInfo, true);
        // A reused pool thread already has its looper from an earlier run.
        if (Looper.myLooper() == null)
            Looper.prepare();
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        helper.handler.sendMessage(msg);
    }
}
