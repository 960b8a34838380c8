/*
 * Checks a count field of NewOrder on each edit, toggling warningText3 and then asking the order
 * to refresh its submit button.
 */
package com.zentanix;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows warningText3 when the field's text passes through keepPositiveInteger unchanged,
 * that is when it is not a whole number above 0.
 */
class ClearIconWatcher implements TextWatcher {
    final NewOrder order;

    ClearIconWatcher(final NewOrder order) {
        this.order = order;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Runs after every edit, so the submit button follows the field's current content.
        order.updateSubmitButton();
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        final String input = s.toString();
        final String nameTitle = AmountFormatter.keepPositiveInteger(input.toString());
        if (input.equals(nameTitle)) {
            order.warningText3.setVisibility(View.VISIBLE);
        } else {
            order.warningText3.setVisibility(View.GONE);
        }

        // An empty field hides the warning, whatever the comparison above decided.
        if (input.equals("") && input.length() == 0) {
            order.warningText3.setVisibility(View.GONE);
        }
    }

}
