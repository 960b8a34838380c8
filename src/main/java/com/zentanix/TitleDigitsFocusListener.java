/*
 * When operatorsEditText loses focus, a non-empty value made only of digits is cleared and
 * DialogHelper shows a message; gaining focus does nothing.
 */
package com.zentanix;

import android.text.TextUtils;
import android.view.View;

import com.pritetra.zentanix.util.DialogHelper;

class TitleDigitsFocusListener implements View.OnFocusChangeListener {
    final NewOrder order;

    TitleDigitsFocusListener(final NewOrder order) {
        this.order = order;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        if (!hasFocus) {
            final String maText = order.operatorsEditText.getText().toString();
            // The empty check matters because TextUtils.isDigitsOnly returns true for an empty
            // string, so an empty field would otherwise be cleared and trigger the message.
            if (TextUtils.isDigitsOnly(maText) && !maText.equals("") && maText.length() != 0) {
                order.operatorsEditText.setText("");
                DialogHelper.showMessage(NewOrder.appContext, "非常抱歉，无法输入纯数字");
            }
        }
    }

}
