/*
 * Resizes NewOrder's askEditText with its focus, setting it to order.dpToPx(500) while focused and
 * back to order.dpToPx(40) when focus leaves.
 */
package com.zentanix;

import android.view.View;

/**
 * 订单详情部分获取焦点，空间放大
 *
 */
class DetailHeightFocusListener implements View.OnFocusChangeListener {
    final NewOrder order;

    DetailHeightFocusListener(final NewOrder order) {
        this.order = order;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        if (!hasFocus) {
            order.askEditText.setHeight(order.dpToPx(40));
        } else {
            order.askEditText.setHeight(order.dpToPx(500));
        }
    }

}
