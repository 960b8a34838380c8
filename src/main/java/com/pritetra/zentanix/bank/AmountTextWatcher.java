/*
 * Cleans the withdrawal amount as the user types and keeps WithdrawsCashActivity's static
 * withdrawMoney and confirm button in step with it. Each change runs through a fixed series of
 * rewrites: strip disallowed characters, cut to two decimals, put 0 before a lone dot, and drop a
 * leading zero that is not followed by a dot. The result is then parsed and compared with the
 * balance. Writing to amountEdit calls this watcher again with the new text, so each rewrite is
 * checked once more on the next pass.
 */
package com.pritetra.zentanix.bank;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.zentanix.AmountFormatter;
import com.zentanix.R;
import com.pritetra.zentanix.util.DialogHelper;

class AmountTextWatcher implements TextWatcher{
		final WithdrawsCashActivity activity;
		AmountTextWatcher(WithdrawsCashActivity a){activity=a;}
		@SuppressLint("DefaultLocale")
		@Override
		public void afterTextChanged(Editable s) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String tempAmount=s.toString();
			// indexPoint is taken from the text before any rewrite and is used in the empty or
			// trailing-dot check below.
			int indexPoint=tempAmount.toString().indexOf(".");
			String strMoney = s.toString();
			String allText = tempAmount;
			String cs = AmountFormatter.keepAmountChars(strMoney);
			if(!tempAmount.equals(cs)){
				WithdrawsCashActivity.amountEdit.setText(cs);
				allText = cs;
				DialogHelper.showMessage(WithdrawsCashActivity.context, activity.getString(R.string.tip_content19));
			}
			if (allText.contains(".")) {
				// This counts the digits after the dot. For "12.345" the dot is at 2 and the
				// length is 6, so 6-1-2=3 > 2 and the text becomes "12.34".
				if (allText.length() - 1- allText.indexOf(".") > 2) {
					allText = allText.substring(0,
							allText.indexOf(".") + 3);
					WithdrawsCashActivity.amountEdit.setText(allText);
					WithdrawsCashActivity.amountEdit.setSelection(allText.length());
				}
			}
			// substring(0) is the whole trimmed string, so this matches only input that is exactly
			// ".", which becomes "0.".
			if (allText.toString().trim().substring(0).equals(".")) {
				allText = "0" + allText;
				WithdrawsCashActivity.amountEdit.setText(allText);
				WithdrawsCashActivity.amountEdit.setSelection(2);
			}
			// A leading zero followed by anything other than a dot, such as "05", is cut back to
			// "0" and the method returns here.
			if (allText.startsWith("0")&& allText.trim().length() > 1) {
				if (!allText.substring(1, 2).equals(".")) {
					WithdrawsCashActivity.amountEdit.setText(allText.subSequence(0, 1));
					WithdrawsCashActivity.amountEdit.setSelection(1);
					return;
				}
			}
			// Empty text, or text ending in a dot, sets withdrawMoney to 0 and greys out the
			// button. For "3.", indexPoint is 1, so 1+1 equals the length 2.
			if(allText==null||allText.equals("")||indexPoint+1==allText.length()){
				WithdrawsCashActivity.withdrawMoney=0.0;
				WithdrawsCashActivity.confirmButton.setTextColor(Color.rgb(187,187,187));
		        WithdrawsCashActivity.confirmButton.setClickable(false);
			} else{
				double m= Double.parseDouble(allText);
				// An amount above the balance is replaced by the balance formatted to two
				// decimals, and withdrawMoney takes the full balance.
				if(m>WithdrawsCashActivity.balance){
					String money= String.format("%.2f", WithdrawsCashActivity.balance);
					WithdrawsCashActivity.amountEdit.setText(money);
					WithdrawsCashActivity.amountEdit.setSelection(money.length());
					WithdrawsCashActivity.withdrawMoney=WithdrawsCashActivity.balance;
					WithdrawsCashActivity.confirmButton.setTextColor(Color.rgb(255,255,255));
			        WithdrawsCashActivity.confirmButton.setClickable(true);
				}else{
					// Zero, for example "0.00", disables the button without writing withdrawMoney.
					if(m==0.0){
						WithdrawsCashActivity.confirmButton.setTextColor(Color.rgb(187,187,187));
				        WithdrawsCashActivity.confirmButton.setClickable(false);
					}else{
						WithdrawsCashActivity.withdrawMoney=m;
						WithdrawsCashActivity.confirmButton.setTextColor(Color.rgb(255,255,255));
				        WithdrawsCashActivity.confirmButton.setClickable(true);
					}
				}
			}
		}
		
	}
