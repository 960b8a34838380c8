/*
 * Keeps NewOrder's deposit field, promisePriceEditText, in a money format as the user types, and
 * toggles warningText2 when the amount is incomplete or zero. beforeTextChanged hides the warning
 * at the start of each edit. onTextChanged filters the text in stages and may rewrite it.
 * afterTextChanged refreshes the order's submit button. Values above NewOrder.maxPrice are
 * replaced by that cap.
 */
package com.zentanix;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Locale;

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
        // Each edit starts with the warning hidden, and the checks in onTextChanged decide whether
        // it shows again.
        order.warningText2.setVisibility(View.GONE);
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        String amountText = s.toString();
        final int posDot = amountText.toString().indexOf(".");
        final String cleanedText = AmountFormatter.keepAmountChars(s.toString());
        // When keepAmountChars changes the text, the filtered text is written back and the method
        // returns at once. The follow-up change event runs the remaining checks when this watcher
        // is on promisePriceEditText.
        if (!amountText.equals(cleanedText)) {
            order.promisePriceEditText.setText(cleanedText);
            return;
        }

        if (amountText.contains(".")) {
            // Keeps at most two decimals: "7.891" has 3 digits after the dot and becomes "7.89".
            if (amountText.length() - 1 - amountText.indexOf(".") > 2) {
                amountText = amountText.substring(0, amountText.indexOf(".") + 3);
                order.promisePriceEditText.setText(amountText);
                order.promisePriceEditText.setSelection(amountText.length());
            }
        }
        // A lone "." becomes "0.", with the cursor placed after the dot.
        if (amountText.toString().trim().substring(0).equals(".")) {
            amountText = "0" + amountText;
            order.promisePriceEditText.setText(amountText);
            order.promisePriceEditText.setSelection(2);
        }

        // A leading 0 that is not followed by a dot, such as "07", is cut back to "0".
        if (amountText.startsWith("0") && amountText.trim().length() > 1 && !amountText.substring(1, 2).equals(".")) {
            order.promisePriceEditText.setText(amountText.subSequence(0, 1));
            order.promisePriceEditText.setSelection(1);
        } else if (amountText == null || amountText.equals("") || posDot + 1 == amountText.length()) {
            if (!order.promisePriceEditText.getText().toString().equals("")) {
                order.warningText2.setVisibility(View.VISIBLE);
            } else {
                order.warningText2.setVisibility(View.GONE);
            }
        } else {
            final double amount = Double.parseDouble(amountText);
            if (amount > NewOrder.maxPrice) {
                // Locale.US keeps a dot as the decimal separator; with maxPrice 100, "150" becomes
                // "100.00".
                amountText = String.format(Locale.US, "%.2f", NewOrder.maxPrice);
                order.promisePriceEditText.setText(amountText);
                order.promisePriceEditText.setSelection(amountText.length());
                order.warningText2.setVisibility(View.GONE);
            } else if (amount == 0) {
                order.warningText2.setVisibility(View.VISIBLE);
            } else {
                order.warningText2.setVisibility(View.GONE);
            }
        }

    }

}
