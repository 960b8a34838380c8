/*
 * Checks the order-confirm pay button before submitting. Points must first cover popPrice, and
 * then each pay type has its own precheck. All state is read from GoodsOrderConfirm's static
 * fields. When the checks pass, the order popup is dismissed and submitRequest is called with the
 * current payType.
 */
package com.pritetra.zentanix.goodd.tab;

import android.view.View;

import com.zentanix.MainActivity;
import com.zentanix.R;
import com.pritetra.zentanix.util.DialogHelper;

class PayButtonClickListener implements View.OnClickListener {
    final private GoodsOrderConfirm confirm;

    PayButtonClickListener(GoodsOrderConfirm confirm) {
        this.confirm = confirm;
    }

    @Override
    public void onClick(View v) {
        // Points are checked before the view id. When they fall short, the message is shown and
        // the popup is closed whatever view was clicked.
        if (GoodsOrderConfirm.points >= GoodsOrderConfirm.popPrice) {
            switch (v.getId()) {
                case R.id.confirm_pay:
                    if (GoodsOrderConfirm.payType == 0) {
                        // Pay type 0 needs a balance of at least price: a balance of 50 with a
                        // price of 30 passes, and a balance of 20 does not.
                        if (GoodsOrderConfirm.balance >= GoodsOrderConfirm.price) {
                            GoodsOrderConfirm.orderPopup.dismiss();
                            confirm.submitRequest(GoodsOrderConfirm.payType);
                        } else {
                            DialogHelper.showMessage(GoodsOrderConfirm.context, "余额不足，请充值！或者选择其他支付方式。");
                        }
                    } else if (GoodsOrderConfirm.payType == 1) {
                        // wxApi is created on demand so the support check below has an instance.
                        if (MainActivity.wxApi == null) {
                            MainActivity.initWxApi();
                        }
                        // Pay type 1 goes on only when the installed app reports a support level
                        // at or above this fixed value.
                        boolean isPaySupported = MainActivity.wxApi.getWXAppSupportAPI() >= 570425345;
                        if (isPaySupported) {
                            GoodsOrderConfirm.orderPopup.dismiss();
                            confirm.submitRequest(GoodsOrderConfirm.payType);
                        } else {
                            DialogHelper.showMessage(GoodsOrderConfirm.context, "对不起，您的手机不支持微信支付");
                        }
                    } else if (GoodsOrderConfirm.payType == 2) {
                        // Pay type 2 has no precheck here.
                        GoodsOrderConfirm.orderPopup.dismiss();
                        confirm.submitRequest(GoodsOrderConfirm.payType);
                    } else {
                        DialogHelper.showMessage(GoodsOrderConfirm.context, "没有选择支付方式");
                    }
                    break;
                default:
                    break;
            }
        } else {
            DialogHelper.showMessage(GoodsOrderConfirm.context, "代贝不够哦，先积累代贝再来吧！");
            GoodsOrderConfirm.orderPopup.dismiss();
        }
    }
}
