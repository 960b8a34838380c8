/*
 * When areaEditText loses focus, a non-empty value made only of digits is cleared and DialogHelper
 * shows a message; gaining focus does nothing.
 */
package com.zentanix;

import android.text.TextUtils;
import android.view.View;

import com.pritetra.zentanix.util.DialogHelper;

class NoteDigitsFocusListener implements View.OnFocusChangeListener {
    final NewOrder order;

    NoteDigitsFocusListener(final NewOrder order) {
        this.order = order;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        if (!hasFocus) {
            final String text = order.areaEditText.getText().toString();
            // The non-empty check is needed because TextUtils.isDigitsOnly returns true for an
            // empty string.
            if (TextUtils.isDigitsOnly(text) && !text.equals("") && text.length() != 0) {
                order.areaEditText.setText("");
                DialogHelper.showMessage(NewOrder.appContext, "非常抱歉，无法输入纯数字");
            }
        }
    }

}
