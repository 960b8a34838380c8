/*
 * Forwards a click on a ButtonDialog's left button to its leftListener, and does nothing when none
 * is set.
 */
package com.pritetra.zentanix.goodd.tab;

import android.view.View;

//左取消的点击事件监听器
class LeftClickListener implements View.OnClickListener {
	final ButtonDialog owner;

	LeftClickListener(ButtonDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View paramView) {
		if (owner.leftListener != null) {
			owner.leftListener.onClick();
		}
	}
}
