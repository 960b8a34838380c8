/*
 * Handles the confirm button of the VIP purchase popup. MyVipActivity.vipLevelCache is read as the
 * chosen payment method, and the same number is passed to createOrder once its check passes.
 * Method 0 needs enough balance, 1 needs WeChat support, and 2 has no check. The popup is
 * dismissed only when an order is created.
 */
package com.pritetra.zentanix.bank;

import android.view.View;

import com.zentanix.MainActivity;
import com.zentanix.R;
import com.pritetra.zentanix.util.ToastUtil;

/**
 * 支付确认点击事件的监听器
 */
class VipConfirmListener implements View.OnClickListener {
    final MyVipActivity activity;

    VipConfirmListener(MyVipActivity myVipActivity) {
        this.activity = myVipActivity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vip_confirm:

                // The choice comes from a static field, so the popup must have set it before this
                // click.
                switch (MyVipActivity.vipLevelCache) {
                    case 0:
                        // The comparison is inclusive. A balance of 30 covers a price of 30, while
                        // 29.9 shows the top-up toast and leaves the popup open.
                        if (MyVipActivity.balance >= MyVipActivity.selectedPrice) {
                            MyVipActivity.purchasePopup.dismiss();
                            activity.createOrder(0);
                        } else {
                            ToastUtil.showMessage(MyVipActivity.appContext, "余额不足，请充值！或者选择其他支付方式。");
                        }
                        break;
                    case 1:
                        // Creates the shared WeChat API on first use, so the support query has an
                        // instance.
                        if (MainActivity.wxApi == null)
                            MainActivity.initWxApi();
                        // If the installed app reports a level below the threshold, the user gets
                        // the unsupported toast and no order is created.
                        boolean isSupperWX = MainActivity.wxApi
                                .getWXAppSupportAPI() >= 0x22000001;
                        if (isSupperWX) {
                            MyVipActivity.purchasePopup.dismiss();
                            activity.createOrder( 1);
                        } else {
                            ToastUtil.showMessage(MyVipActivity.appContext, "对不起，您的手机不支持微信支付");
                        }
                        break;
                    case 2:
                        MyVipActivity.purchasePopup.dismiss();
                        activity.createOrder( 2);
                        break;
                    default:
                        // Any other value, such as -1, shows the "no payment method selected"
                        // toast.
                        ToastUtil.showMessage(MyVipActivity.appContext, "没有选择支付方式");
                        break;
                }

                break;

            default:
                break;
        }
    }

}
