/*
 * Restores full opacity on the host activity's window when the payment popup closes, undoing the
 * 0.3 dimming applied when the popup was built. It writes through the same LayoutParams object
 * that the popup saved.
 */
package com.pritetra.zentanix.bank;

import android.app.Activity;
import android.widget.PopupWindow;

/**
 * 当PopupWindow调用dismiss时触发
 */
class PopupAlphaResetListener implements PopupWindow.OnDismissListener {
    @Override
    public void onDismiss() {
        // 设置背景颜色变化，透明度恢复为1
        popup.windowParams.alpha = 1f;
        // The window only picks up the new alpha once the params are written back.
        activity.getWindow().setAttributes(popup.windowParams);
    }

    private final Activity activity;
    final RechargePopupWindow popup;

    PopupAlphaResetListener(RechargePopupWindow rechargePopupWindow, Activity rechargeActivity) {
        this.popup = rechargePopupWindow;
        this.activity = rechargeActivity;
    }
}
