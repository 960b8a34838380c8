/*
 * Keeps the money field of the appeal screen a valid amount as the user types. Characters the
 * formatter rejects are removed with a toast, digits past two decimal places are cut off, and a
 * lone dot gets a "0" prefix. A leading zero must be followed by a dot, and a value above the
 * activity's amount is replaced by that amount with two decimals. The error label shows for a zero
 * or unfinished value and is hidden otherwise. Each setText call runs this watcher again on the
 * new text.
 */
package com.pritetra.zentanix.goodd.tab;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.zentanix.AmountFormatter;
import com.zentanix.R;
import com.pritetra.zentanix.util.CustomToast;

class AmountTextWatcher implements TextWatcher {
	final GoodAppealActivity activity;

	AmountTextWatcher(GoodAppealActivity GoodAppealActivity) {
		activity = GoodAppealActivity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		String temp =s.toString();
		
		// posDot is taken from the text as typed, before the corrections below, and the later
		// dot-position checks compare against it.
		int posDot = temp.toString().indexOf(".");// 获取输入框中"."的位置
		String newStr = AmountFormatter
				.keepAmountChars(s.toString());
		// setText re-enters this watcher with the corrected text, so this pass stops here.
		if (!temp.equals(newStr)) {
			activity.moneyEdit
					.setText(newStr);
			CustomToast.makeText(GoodAppealActivity.context, "输入金额格式错误",
					2000).setAnimation(R.style.PopToast)
					.show();
			return;
		}
				

		if (temp.contains(".")) {// 判断输入框已输入的内容中是否已输入"."
			//如果有
			if (temp.length() - 1 - temp.indexOf(".") > 2) {// "."后面是否已有2位数字
				//总长度-1（表示-取小数点后的数字）-点号的位置 大于2
				
				temp = temp.substring(0, temp.indexOf(".") + 3);
				activity.moneyEdit.setText(temp);
				activity.moneyEdit.setSelection(temp.length());// 设置光标
				
			}
		}
		// substring(0) returns the whole trimmed string, so this matches only when the field holds
		// exactly ".". That text becomes "0." with the cursor after the dot.
		if (temp.toString().trim().substring(0).equals(".")) {// 如果以"."开头，自动添加"0"前缀
			temp = "0" + temp;
			activity.moneyEdit.setText(temp);
			activity.moneyEdit.setSelection(2);
		}

		// A leading zero followed by a digit, such as "05", is reduced to "0". A "0." prefix goes
		// on to the range checks instead.
		if (temp.startsWith("0")&& temp.trim().length()>1) {
			
			if (!temp.substring(1, 2).equals(".")) {// "."后面有输入则不过滤
				activity.moneyEdit.setText(temp.subSequence(0, 1));
				activity.moneyEdit.setSelection(1);
			} else {
				if (temp != null && !temp.equals("")) {
					// When the dot is the last character, as in "0.", parsing is skipped and the
					// error label is shown because the field is not empty.
					if ((posDot + 1) != temp.length()) {
						if (Double.parseDouble(temp) > activity.amount) {
							String formatTotal =String.format("%.2f", activity.amount);
							activity.moneyEdit
									.setText(formatTotal);
							activity.moneyEdit.setSelection(formatTotal.length());
							activity.moneyWrongText.setVisibility(View.GONE);
						} else if (Double.parseDouble(temp) == 0) {
							activity.moneyWrongText.setVisibility(View.VISIBLE);
						}else{
							activity.moneyWrongText.setVisibility(View.GONE);
						}
						return;
					}
				}
				if (!activity.moneyEdit.getText().toString().equals("")) {
					activity.moneyWrongText.setVisibility(View.VISIBLE);
				}else{
					activity.moneyWrongText.setVisibility(View.GONE);
				}
				
			}
		} else {
			if (temp != null && !temp.equals("")) {
				if ((posDot + 1) != temp.length()) {
					// Example: with an amount of 50, typing "60" replaces the text with "50.00"
					// and hides the error label.
					if (Double.parseDouble(temp) > activity.amount) {
						String formatTotal =String.format("%.2f", activity.amount);
						activity.moneyEdit
								.setText(formatTotal);
						activity.moneyEdit.setSelection(formatTotal.length());
						activity.moneyWrongText.setVisibility(View.GONE);
					} else if (Double.parseDouble(temp) == 0){
						activity.moneyWrongText.setVisibility(View.VISIBLE);
					}else{
						activity.moneyWrongText.setVisibility(View.GONE);
					}
					return;
				}
			}
 if (!activity.moneyEdit.getText().toString().equals("")) {
				activity.moneyWrongText.setVisibility(View.VISIBLE);
			}else{
				activity.moneyWrongText.setVisibility(View.GONE);
			}
		}

	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
	
	}
}
