/*
 * Applies the same filtering to the NewOrder title field, without any lookup. Characters rejected
 * by AmountFormatter.keepNameChars cause the field to be rewritten with the kept characters, or
 * emptied if none remain, and a message is shown. Every change then refreshes the submit button.
 */
package com.zentanix;

import android.text.Editable;
import android.text.TextWatcher;

import com.pritetra.zentanix.util.DialogHelper;

class SpecialCharTextWatcher implements TextWatcher {
    final NewOrder order;

    SpecialCharTextWatcher(NewOrder newOrder) {
        this.order = newOrder;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String text = charSequence.toString();
        String filtered = AmountFormatter.keepNameChars(text.toString());
        this.order.titleEditText.setSelection(text.length());
        // Text that is already clean is left alone, so the field is rewritten only when something
        // was removed.
        if (!text.equals(filtered)) {
            if (filtered == null || filtered.length() == 0) {
                this.order.titleEditText.setText("");
                DialogHelper.showMessage(NewOrder.appContext, "非常抱歉，无法输入特殊字符");
                return;
            }
            this.order.titleEditText.setText(filtered);
            DialogHelper.showMessage(NewOrder.appContext, "非常抱歉，无法输入特殊字符");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        this.order.updateSubmitButton();
    }
}
