/*
 * Forwards a click on a ButtonDialog's right button to its rightListener callback; clicks are
 * ignored while no callback is set.
 */
package com.pritetra.zentanix.goodd.tab;

import android.view.View;

/**
 * 描述：右确认的点击事件监听器
 *
 */
class RightClickListener implements View.OnClickListener {
    final ButtonDialog owner;

    RightClickListener(ButtonDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View paramView) {
        if (owner.rightListener != null) {
            owner.rightListener.onClick();
        }
    }
}
