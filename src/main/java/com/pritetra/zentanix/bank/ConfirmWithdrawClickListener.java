/*
 * Handles a wc_btn tap inside the withdrawal confirm popup: it closes the popup and shows a
 * cancelable confirmation, passing activity.handler with code 1 when withdrawType is 1 or code 2
 * when it is 2. Any other withdrawType only closes the popup.
 */
package com.pritetra.zentanix.bank;

import android.view.View;

import com.zentanix.R;
import com.pritetra.zentanix.util.DialogHelper;

class ConfirmWithdrawClickListener implements View.OnClickListener {
	final WithdrawsCashActivity activity;

	ConfirmWithdrawClickListener(WithdrawsCashActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wc_btn:
			WithdrawsCashActivity.confirmPopup.dismiss();
			if (WithdrawsCashActivity.withdrawType == 1) {
				DialogHelper.showCancelableMessage(WithdrawsCashActivity.context, activity.handler, 1, "确定提现到支付宝账户？");
			} else if (WithdrawsCashActivity.withdrawType == 2) {
				DialogHelper.showCancelableMessage(WithdrawsCashActivity.context, activity.handler, 2, "确定提现到银行卡帐号？");
			}
			break;
		default:
			break;
		}
	}
}
