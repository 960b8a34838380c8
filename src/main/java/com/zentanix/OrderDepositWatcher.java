package com.zentanix;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Locale;

/**
 * Keeps the deposit a positive number with at most two decimals and no higher than
 * NewOrder.maxPrice.
 */
class OrderDepositWatcher implements TextWatcher {
    final NewOrder order;

    OrderDepositWatcher(final NewOrder order) {
        this.order = order;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        order.updateSubmitButton();
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        // The warning is hidden before each change and shown again below only if the new text
        // needs it.
        order.warningText2.setVisibility(View.GONE);
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        String rakeback = s.toString();
        final int posDot = rakeback.toString().indexOf(".");
        final String refundAmount = AmountFormatter.keepAmountChars(s.toString());
        if (!rakeback.equals(refundAmount)) {
            order.promisePriceEditText.setText(refundAmount);
            return;
        }

        if (rakeback.contains(".")) {
            // Cuts extra decimals; for example "2.345" becomes "2.34".
            if (rakeback.length() - 1 - rakeback.indexOf(".") > 2) {
                rakeback = rakeback.substring(0, rakeback.indexOf(".") + 3);
                order.promisePriceEditText.setText(rakeback);
                order.promisePriceEditText.setSelection(rakeback.length());
            }
        }
        // A lone "." becomes "0." with the caret after the dot.
        if (rakeback.toString().trim().substring(0).equals(".")) {
            rakeback = "0" + rakeback;
            order.promisePriceEditText.setText(rakeback);
            order.promisePriceEditText.setSelection(2);
        }

        // A leading zero not followed by a dot is cut back to "0".
        if (rakeback.startsWith("0") && rakeback.trim().length() > 1 && !rakeback.substring(1, 2).equals(".")) {
            order.promisePriceEditText.setText(rakeback.subSequence(0, 1));
            order.promisePriceEditText.setSelection(1);
        } else if (rakeback == null || rakeback.equals("") || posDot + 1 == rakeback.length()) {
            if (!order.promisePriceEditText.getText().toString().equals("")) {
                order.warningText2.setVisibility(View.VISIBLE);
            } else {
                order.warningText2.setVisibility(View.GONE);
            }
        } else {
            final double rate = Double.parseDouble(rakeback);
            // Above the maximum, the text becomes the maximum with two decimals; exactly zero
            // shows the warning.
            if (rate > NewOrder.maxPrice) {
                rakeback = String.format(Locale.US, "%.2f", NewOrder.maxPrice);
                order.promisePriceEditText.setText(rakeback);
                order.promisePriceEditText.setSelection(rakeback.length());
                order.warningText2.setVisibility(View.GONE);
            } else if (rate == 0) {
                order.warningText2.setVisibility(View.VISIBLE);
            } else {
                order.warningText2.setVisibility(View.GONE);
            }
        }

    }

}
