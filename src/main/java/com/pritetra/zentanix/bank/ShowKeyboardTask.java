/*
 * Opens the soft keyboard for WithdrawsCashActivity.amountEdit when its Timer fires.
 * WithdrawsCashActivity schedules it after it has requested focus on that field.
 */
package com.pritetra.zentanix.bank;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask{
		final WithdrawsCashActivity activity;
		ShowKeyboardTask(WithdrawsCashActivity a){activity=a;}
		@Override
		public void run() {
			InputMethodManager imm = (InputMethodManager) WithdrawsCashActivity.amountEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(WithdrawsCashActivity.amountEdit, 0);
		}
	}
