package com.zentanix;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Locale;

/**
 * Keeps the order price a positive number with at most two decimals and no higher than
 * NewOrder.maxPrice.
 */
class OrderPriceWatcher implements TextWatcher {
    final NewOrder order;

    OrderPriceWatcher(final NewOrder order) {
        this.order = order;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        order.updateSubmitButton();
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        String rakeback = s.toString();
        final int posDot = rakeback.toString().indexOf(".");
        final String refundAmount = AmountFormatter.keepAmountChars(s.toString());
        if (!rakeback.equals(refundAmount)) {
            order.priceEditText.setText(refundAmount);
            return;
        }

        if (rakeback.contains(".")) {
            // Cuts extra decimals; for example "8.999" becomes "8.99" with the caret at the end.
            if (rakeback.length() - 1 - rakeback.indexOf(".") > 2) {
                rakeback = rakeback.substring(0, rakeback.indexOf(".") + 3);
                order.priceEditText.setText(rakeback);
                order.priceEditText.setSelection(rakeback.length());
            }
        }
        // A lone "." becomes "0." with the caret after the dot.
        if (rakeback.toString().trim().substring(0).equals(".")) {
            rakeback = "0" + rakeback;
            order.priceEditText.setText(rakeback);
            order.priceEditText.setSelection(2);
        }

        // A leading zero not followed by a dot is cut back to "0"; for example "07" becomes "0".
        if (rakeback.startsWith("0") && rakeback.trim().length() > 1 && !rakeback.substring(1, 2).equals(".")) {
            order.priceEditText.setText(rakeback.subSequence(0, 1));
            order.priceEditText.setSelection(1);
        } else if (rakeback == null || rakeback.equals("") || posDot + 1 == rakeback.length()) {
            if (!order.priceEditText.getText().toString().equals("")) {
                order.warningText1.setVisibility(View.VISIBLE);
            } else {
                order.warningText1.setVisibility(View.GONE);
            }
        } else {
            final double rate = Double.parseDouble(rakeback);
            // Above the maximum, the text becomes the maximum with two decimals; exactly zero
            // shows the warning.
            if (rate > NewOrder.maxPrice) {
                rakeback = String.format(Locale.US, "%.2f", NewOrder.maxPrice);
                order.priceEditText.setText(rakeback);
                order.priceEditText.setSelection(rakeback.length());
                order.warningText1.setVisibility(View.GONE);
            } else if (rate == 0) {
                order.warningText1.setVisibility(View.VISIBLE);
            } else {
                order.warningText1.setVisibility(View.GONE);
            }
        }
    }

}
