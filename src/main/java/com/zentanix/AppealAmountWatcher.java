/*
 * Keeps the appeal amount field in a money format as the user types, and shows or hides
 * moneyWrongView to flag an unusable amount. onTextChanged reworks moneyEdit in stages. It strips
 * characters that keepAmountChars rejects and shows a toast, keeps at most two decimals, turns a
 * lone dot into "0." and collapses leading zeros. It then caps the value at the activity's price.
 * afterTextChanged asks the activity to recompute its submit state. Because EditText.setText
 * notifies its TextWatchers, each rewrite runs this watcher again with the new text when it is
 * registered on moneyEdit.
 */
package com.zentanix;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.pritetra.zentanix.util.CustomToast;

class AppealAmountWatcher implements TextWatcher {
    final AppealDetailActivity activity;

    AppealAmountWatcher(final AppealDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Runs after every edit, including the rewrites made in onTextChanged, so the submit state
        // follows the final text.
        this.activity.updateSubmitState();
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

        String amountText = s.toString();
        // The dot position comes from the text as typed and is used below to spot a trailing dot,
        // as in "12." where posDot + 1 equals the length 3.
        final int posDot = amountText.toString().indexOf(".");
        final String cleanedText = AmountFormatter.keepAmountChars(s.toString());
        if (!amountText.equals(cleanedText)) {
            this.activity.moneyEdit.setText(cleanedText);
            final CustomToast toast = CustomToast.makeText(AppealDetailActivity.context, "输入金额格式错误", 2000);
            toast.setAnimation(R.style.PopToast);
            toast.show();
        }

        if (amountText.contains(".")) {
            // Counts the digits after the dot: "3.456" gives 5 - 1 - 1 = 3, which is over 2, so
            // the text is cut at dot index + 3 to "3.45".
            if (amountText.length() - 1 - amountText.indexOf(".") > 2) {
                amountText = amountText.substring(0, amountText.indexOf(".") + 3);
                this.activity.moneyEdit.setText(amountText);
                this.activity.moneyEdit.setSelection(amountText.length());
            }
        }
        // A text that is only "." becomes "0.", with the cursor at index 2 after the dot.
        if (amountText.toString().trim().substring(0).equals(".")) {
            amountText = "0" + amountText;
            this.activity.moneyEdit.setText(amountText);
            this.activity.moneyEdit.setSelection(2);
        }

        // A leading zero followed by anything but a dot, such as "05", is cut back to "0", so the
        // integer part never keeps extra leading zeros.
        if (amountText.startsWith("0") && amountText.trim().length() > 1 && !amountText.substring(1, 2).equals(".")) {
            this.activity.moneyEdit.setText(amountText.subSequence(0, 1));
            this.activity.moneyEdit.setSelection(1);
        } else if (amountText != null && !amountText.equals("") && posDot + 1 != amountText.length()) {
            final double amount;
            try {
                amount = Double.parseDouble(amountText);
            } catch (final NumberFormatException e) {
                // Text that still fails to parse is flagged as wrong, and the method stops before
                // the range checks.
                AppealDetailActivity.moneyWrongView.setVisibility(View.VISIBLE);
                return;
            }
            // An amount above the activity's price is replaced by that price with two decimals, so
            // a price of 30 turns "45" into "30.00".
            if (amount > this.activity.price) {
                amountText = String.format("%.2f", this.activity.price);
                this.activity.moneyEdit.setText(amountText);
                this.activity.moneyEdit.setSelection(amountText.length());
                AppealDetailActivity.moneyWrongView.setVisibility(View.GONE);
            } else if (amount == 0) {
                AppealDetailActivity.moneyWrongView.setVisibility(View.VISIBLE);
            } else {
                AppealDetailActivity.moneyWrongView.setVisibility(View.GONE);
            }
        } else {
            // This branch covers empty text or a trailing dot: the warning shows only while the
            // field still holds text, so clearing the field hides it.
            if (!this.activity.moneyEdit.getText().toString().equals("")) {
                AppealDetailActivity.moneyWrongView.setVisibility(View.VISIBLE);
            } else {
                AppealDetailActivity.moneyWrongView.setVisibility(View.GONE);
            }
        }

    }
}
