/*
 * Click handler that asks the owning OneFragment to open its quantity dialog through
 * showNumberDialog.
 */
package com.pritetra.zentanix.goodd.tab;

import android.view.View;

//弹出数量选择框
class ActionClickListener implements View.OnClickListener{
	final OneFragment owner;
	
	ActionClickListener(OneFragment one) {
		owner = one;
	}
	
	@Override
	public void onClick(View paramView) {
		owner.showNumberDialog();
	}

}
