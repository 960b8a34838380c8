/*
 * Highlights the password field's container with a black background while it has focus and returns
 * it to seaShell when focus leaves.
 */
package com.zentanix;

import android.view.View;

class PasswordFocusListener implements View.OnFocusChangeListener {
    final Login login;

    PasswordFocusListener(Login login) {
        this.login = login;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            Login.passwordLayout.setBackgroundResource(R.color.black);
        } else {
            Login.passwordLayout.setBackgroundResource(R.color.seaShell);
        }
    }
}
