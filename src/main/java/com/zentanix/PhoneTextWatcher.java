/*
 * Enables the code button only for an 11-character entry that AmountFormatter.keepPhoneNumber
 * changes. Otherwise the button is disabled, and an 11-character entry is labelled as a wrong
 * number.
 */
package com.zentanix;

import android.text.Editable;
import android.text.TextWatcher;

class PhoneTextWatcher implements TextWatcher {
    final Login login;

    PhoneTextWatcher(Login login) {
        this.login = login;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        if (text.equals(AmountFormatter.keepPhoneNumber(s.toString())) || text == null || text.equals("")
                || text.length() != 11) {
            Login.codeButton.setEnabled(false);
            // Only a full-length entry gets the error label; shorter or longer entries keep the
            // default prompt.
            if (text.length() == 11) {
                Login.codeButton.setText("手机号码错误");
            } else {
                Login.codeButton.setText("获取验证码");
            }
        } else {
            Login.codeButton.setText("获取验证码");
            Login.codeButton.setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
