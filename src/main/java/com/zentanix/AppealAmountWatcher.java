package com.zentanix;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.pritetra.zentanix.util.CustomToast;

/**
 * Keeps the appeal amount a positive number with at most two decimals and no more than the order
 * price.
 */
class AppealAmountWatcher implements TextWatcher {
    final AppealDetailActivity activity;

    AppealAmountWatcher(final AppealDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        this.activity.updateSubmitState();
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

        String rakeback = s.toString();
        // Dot position is taken from the text before any rewrite and used by the last check.
        final int posDot = rakeback.toString().indexOf(".");
        final String refundAmount = AmountFormatter.keepAmountChars(s.toString());
        if (!rakeback.equals(refundAmount)) {
            this.activity.moneyEdit.setText(refundAmount);
            final CustomToast toast = CustomToast.makeText(AppealDetailActivity.context, "输入金额格式错误", 2000);
            toast.setAnimation(R.style.PopToast);
            toast.show();
        }

        if (rakeback.contains(".")) {
            // Cuts extra decimals; for example "3.456" becomes "3.45".
            if (rakeback.length() - 1 - rakeback.indexOf(".") > 2) {
                rakeback = rakeback.substring(0, rakeback.indexOf(".") + 3);
                this.activity.moneyEdit.setText(rakeback);
                this.activity.moneyEdit.setSelection(rakeback.length());
            }
        }
        // A lone "." becomes "0." with the caret after the dot.
        if (rakeback.toString().trim().substring(0).equals(".")) {
            rakeback = "0" + rakeback;
            this.activity.moneyEdit.setText(rakeback);
            this.activity.moneyEdit.setSelection(2);
        }

        // A leading zero not followed by a dot is cut back to "0"; for example "05" becomes "0".
        if (rakeback.startsWith("0") && rakeback.trim().length() > 1 && !rakeback.substring(1, 2).equals(".")) {
            this.activity.moneyEdit.setText(rakeback.subSequence(0, 1));
            this.activity.moneyEdit.setSelection(1);
        } else if (rakeback != null && !rakeback.equals("") && posDot + 1 != rakeback.length()) {
            final double rate;
            try {
                rate = Double.parseDouble(rakeback);
            } catch (final NumberFormatException e) {
                AppealDetailActivity.moneyWrongView.setVisibility(View.VISIBLE);
                return;
            }
            // Amounts above the price are replaced by the price with two decimals; zero shows the
            // warning.
            if (rate > this.activity.price) {
                rakeback = String.format("%.2f", this.activity.price);
                this.activity.moneyEdit.setText(rakeback);
                this.activity.moneyEdit.setSelection(rakeback.length());
                AppealDetailActivity.moneyWrongView.setVisibility(View.GONE);
            } else if (rate == 0) {
                AppealDetailActivity.moneyWrongView.setVisibility(View.VISIBLE);
            } else {
                AppealDetailActivity.moneyWrongView.setVisibility(View.GONE);
            }
        } else {
            if (!this.activity.moneyEdit.getText().toString().equals("")) {
                AppealDetailActivity.moneyWrongView.setVisibility(View.VISIBLE);
            } else {
                AppealDetailActivity.moneyWrongView.setVisibility(View.GONE);
            }
        }

    }
}
