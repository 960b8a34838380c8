/*
 * Opens the next withdrawal screen once a destination is confirmed. Message 1 opens WCZfbkActivity
 * and message 2 opens WCBankActivity, each with the current withdrawMoney as the "money" extra,
 * and then the withdrawal screen finishes.
 */
package com.pritetra.zentanix.bank;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class WithdrawNavigationHandler extends Handler {final WithdrawsCashActivity activity;WithdrawNavigationHandler(WithdrawsCashActivity a){activity=a;}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:				
				Intent intent = new Intent(WithdrawsCashActivity.activity, WCZfbkActivity.class);					
				intent.putExtra("money",WithdrawsCashActivity.withdrawMoney);	
				activity.startActivity(intent);
				activity.finish();
				break;
			case 2:
				Intent intent1 = new Intent(WithdrawsCashActivity.activity, WCBankActivity.class);	
				intent1.putExtra("money",WithdrawsCashActivity.withdrawMoney);
				activity.startActivity(intent1);
				activity.finish();
				break;
			default:
				break;
			}
		}
		
	}
