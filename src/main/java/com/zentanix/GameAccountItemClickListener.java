/*
 * Click handler for one row of the order adapter. It checks the tier-2 withdrawable amount, then
 * either opens the account-entry confirm dialog for that row or shows a tip message.
 */
package com.zentanix;

import android.view.View;

import com.pritetra.zentanix.util.CommissionCalc;
import com.pritetra.zentanix.util.DialogHelper;

class GameAccountItemClickListener implements View.OnClickListener {
	final QiangDanRenActivity.OrderAdapter owner;
	private final int position;

	GameAccountItemClickListener(QiangDanRenActivity.OrderAdapter owner,int position) {
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		double withdrawable = CommissionCalc.getWithdrawableTier2();
		// Zero counts as allowed; only a negative value shows the tip.
		if(withdrawable >= 0.0){
			// Remembered so the submit step can send it as userorderid.
			owner.activity.selectedIndex = position;
			owner.activity.showConfirmDialog(owner.context, owner.activity.commodityInfo, owner.activity.loginName, owner.activity.password);
		}else {
			DialogHelper.showMessage(QiangDanRenActivity.context, owner.activity.getResources().getString(R.string.tip_content1));
		}
	}
}
