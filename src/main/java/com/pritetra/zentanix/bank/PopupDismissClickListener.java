/*
 * Closes the given payment popup on click. Dismissing it also runs the popup's dismiss listener,
 * which restores the window alpha.
 */
package com.pritetra.zentanix.bank;

import android.view.View;

/**
 * 关闭按钮点击监听器
 */
class PopupDismissClickListener implements View.OnClickListener {
    final RechargePopupWindow popup;

    PopupDismissClickListener(RechargePopupWindow rechargePopupWindow) {
        this.popup = rechargePopupWindow;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
