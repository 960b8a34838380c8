/*
 * Click handler for the spec popup's confirm view: it closes owner.specPopup and then starts
 * owner.buyNow.
 */
package com.pritetra.zentanix.goodd.tab;

import android.view.View;

import com.zentanix.R;

class ConfirmClickListener implements View.OnClickListener {
	final OneFragment owner;

	ConfirmClickListener(OneFragment one) {
		owner = one;
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		// Only a view with id confirm_choice reacts. The popup is dismissed before buyNow runs.
		case R.id.confirm_choice:
			owner.specPopup.dismiss();
			owner.buyNow();
			break;
		default:
			break;
		}
	}
}
