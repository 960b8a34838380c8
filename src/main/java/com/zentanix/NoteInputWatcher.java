/*
 * Filters areaEditText as the user types. When stripSymbols changes the text, the field gets the
 * filtered text, or is cleared if nothing is left, and a message dialog is shown. afterTextChanged
 * then refreshes the order's submit button.
 */
package com.zentanix;

import android.text.Editable;
import android.text.TextWatcher;

import com.pritetra.zentanix.util.DialogHelper;

class NoteInputWatcher implements TextWatcher {
    final NewOrder order;

    NoteInputWatcher(final NewOrder order) {
        this.order = order;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        order.updateSubmitButton();
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        final String tileString = s.toString();
        final String nameTitle = AmountFormatter.stripSymbols(tileString.toString());
        // The cursor moves to the end of the typed text before any rewrite happens.
        order.areaEditText.setSelection(tileString.length());
        if (!tileString.equals(nameTitle)) {
            // An empty filter result clears the field; any other result replaces the text, which
            // runs this watcher again when it is registered on areaEditText.
            if (nameTitle == null || nameTitle.length() == 0) {
                order.areaEditText.setText("");
                DialogHelper.showMessage(NewOrder.appContext, "非常抱歉，无法输入特殊字符");
            } else {
                order.areaEditText.setText(nameTitle);
                DialogHelper.showMessage(NewOrder.appContext, "非常抱歉，无法输入特殊字符");
            }
        }
    }

}
