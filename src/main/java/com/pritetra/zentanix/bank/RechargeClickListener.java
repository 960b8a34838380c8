/*
 * Handles the confirm button of the recharge payment popup. It reads RechargeActivity.pageIndex,
 * which the popup sets when a payment row is tapped. Index 0 checks WeChat support, then dismisses
 * the popup and calls requestPayment(1). Index 1 dismisses and calls requestPayment(2) with no
 * check.
 */
package com.pritetra.zentanix.bank;

import android.view.View;

import com.zentanix.MainActivity;
import com.zentanix.R;
import com.pritetra.zentanix.util.ToastUtil;

/**
 * 充值点击事件的监听器
 */
class RechargeClickListener implements View.OnClickListener {
    final RechargeActivity activity;

    RechargeClickListener(RechargeActivity rechargeActivity) {
        this.activity = rechargeActivity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rc_btn:
                if (RechargeActivity.pageIndex == 0) {
                    // Creates the shared WeChat API instance on first use, so the support query
                    // below has an instance to call.
                    if (MainActivity.wxApi == null)
                        // 初始化IWXAPI实例
                        MainActivity.initWxApi();
                    // The API level reported by the installed app must reach this threshold.
                    // Otherwise a toast is shown and the popup stays open.
                    boolean isSupperWX = MainActivity.wxApi
                            .getWXAppSupportAPI() >= 0x22000001;
                    if (isSupperWX) {
                        RechargeActivity.paymentPopup.dismiss();
                        activity.requestPayment(1);
                    } else {
                        ToastUtil.showMessage(RechargeActivity.context, activity.getString(R.string.tip_content18));
                    }
                } else if (RechargeActivity.pageIndex == 1) {
                    RechargeActivity.paymentPopup.dismiss();
                    activity.requestPayment(2);
                }
                break;

            default:
                break;
        }
    }
}
