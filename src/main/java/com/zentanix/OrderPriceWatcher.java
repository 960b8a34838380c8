/*
 * Keeps NewOrder's price field, priceEditText, in a money format as the user types, and shows
 * warningText1 when the field holds an unusable amount. onTextChanged removes disallowed
 * characters, keeps at most two decimals and turns "." into "0.". It also collapses leading zeros
 * and caps values at NewOrder.maxPrice. afterTextChanged then refreshes the order's submit button.
 */
package com.zentanix;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Locale;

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
        String amountText = s.toString();
        final int posDot = amountText.toString().indexOf(".");
        final String cleanedText = AmountFormatter.keepAmountChars(s.toString());
        // After the filtered text is written back, the method returns, and the follow-up change
        // event runs the later checks when this watcher listens on priceEditText.
        if (!amountText.equals(cleanedText)) {
            order.priceEditText.setText(cleanedText);
            return;
        }

        if (amountText.contains(".")) {
            // length - 1 - dotIndex is the number of decimals: "0.125" has 3 and is cut to "0.12".
            if (amountText.length() - 1 - amountText.indexOf(".") > 2) {
                amountText = amountText.substring(0, amountText.indexOf(".") + 3);
                order.priceEditText.setText(amountText);
                order.priceEditText.setSelection(amountText.length());
            }
        }
        // A field that is only "." becomes "0.", with the cursor at index 2.
        if (amountText.toString().trim().substring(0).equals(".")) {
            amountText = "0" + amountText;
            order.priceEditText.setText(amountText);
            order.priceEditText.setSelection(2);
        }

        // A zero followed by a digit, such as "00" or "03", is cut back to the single "0".
        if (amountText.startsWith("0") && amountText.trim().length() > 1 && !amountText.substring(1, 2).equals(".")) {
            order.priceEditText.setText(amountText.subSequence(0, 1));
            order.priceEditText.setSelection(1);
        } else if (amountText == null || amountText.equals("") || posDot + 1 == amountText.length()) {
            if (!order.priceEditText.getText().toString().equals("")) {
                order.warningText1.setVisibility(View.VISIBLE);
            } else {
                order.warningText1.setVisibility(View.GONE);
            }
        } else {
            final double amount = Double.parseDouble(amountText);
            // Above the cap, the field is set to maxPrice with two decimals under Locale.US, so
            // maxPrice 99.5 gives "99.50".
            if (amount > NewOrder.maxPrice) {
                amountText = String.format(Locale.US, "%.2f", NewOrder.maxPrice);
                order.priceEditText.setText(amountText);
                order.priceEditText.setSelection(amountText.length());
                order.warningText1.setVisibility(View.GONE);
            } else if (amount == 0) {
                order.warningText1.setVisibility(View.VISIBLE);
            } else {
                order.warningText1.setVisibility(View.GONE);
            }
        }
    }

}
