/*
 * Restores full window opacity when a popup closes, by setting alpha to 1.0 on the order's
 * windowParams and applying them to NewOrder.currentActivity's window.
 */
package com.zentanix;

import android.widget.PopupWindow;

/**
 * 关闭popupwindow的时候恢复背景亮度
 *
 */
class OrderDismissListener implements PopupWindow.OnDismissListener {
    final NewOrder order;

    OrderDismissListener(final NewOrder order) {
        this.order = order;
    }

    @Override
    public void onDismiss() {
        order.windowParams.alpha = 1.0f;
        NewOrder.currentActivity.getWindow().setAttributes(order.windowParams);

    }
}
