/*
 * Filters the NewOrder game name field as it changes. Text that AmountFormatter.keepNameChars
 * would alter is replaced by the filtered form, or cleared if nothing remains, and an apology
 * message is shown. Only text that passes unchanged is used to load operators for that game, and
 * every change refreshes the submit button state.
 */
package com.zentanix;

import android.text.Editable;
import android.text.TextWatcher;

import com.pritetra.zentanix.util.DialogHelper;

class SpecialCharSaveWatcher implements TextWatcher {
    final NewOrder order;

    SpecialCharSaveWatcher(NewOrder newOrder) {
        this.order = newOrder;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String text = charSequence.toString();
        String filtered = AmountFormatter.keepNameChars(text.toString());
        // Moves the caret to the end of the current text before any replacement.
        this.order.gameNameEditText.setSelection(text.length());
        if (!text.equals(filtered)) {
            if (filtered == null || filtered.length() == 0) {
                this.order.gameNameEditText.setText("");
                DialogHelper.showMessage(NewOrder.appContext, "非常抱歉，无法输入特殊字符");
                return;
            }
            this.order.gameNameEditText.setText(filtered);
            DialogHelper.showMessage(NewOrder.appContext, "非常抱歉，无法输入特殊字符");
            return;
        }
        this.order.loadOperatorsByGame(text);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        this.order.updateSubmitButton();
    }
}
