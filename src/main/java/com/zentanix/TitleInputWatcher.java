/*
 * Filters operatorsEditText with keepAlphanumericChinese as the user types. Once the filter leaves
 * the text unchanged, it asks the order to load areas for that text. Rejected characters are
 * removed, or the field is cleared if nothing is left, and a message dialog is shown.
 * afterTextChanged refreshes the submit button.
 */
package com.zentanix;

import android.text.Editable;
import android.text.TextWatcher;

import com.pritetra.zentanix.util.DialogHelper;

class TitleInputWatcher implements TextWatcher {
    final NewOrder order;

    TitleInputWatcher(final NewOrder order) {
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
        final String textStr = s.toString();
        final String nameTitle = AmountFormatter.keepAlphanumericChinese(textStr.toString());
        // The cursor moves to the end of the typed text before the check.
        order.operatorsEditText.setSelection(textStr.length());
        if (!textStr.equals(nameTitle)) {
            if (nameTitle == null || nameTitle.length() == 0) {
                order.operatorsEditText.setText("");
                DialogHelper.showMessage(NewOrder.appContext, "非常抱歉，无法输入特殊字符");
            } else {
                order.operatorsEditText.setText(nameTitle);
                DialogHelper.showMessage(NewOrder.appContext, "非常抱歉，无法输入特殊字符");
            }
        } else {
            // Areas load only for text the filter accepts as typed; after a rewrite, they load on
            // the follow-up change event when this watcher is registered on the field.
            order.loadAreasByOperator(textStr);
        }
    }
}
