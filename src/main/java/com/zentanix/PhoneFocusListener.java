/*
 * Highlights the phone field's container with a black background while it has focus and returns it
 * to seaShell when focus leaves.
 */
package com.zentanix;

import android.view.View;

class PhoneFocusListener implements View.OnFocusChangeListener {
    final Login login;

    PhoneFocusListener(Login login) {
        this.login = login;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            Login.phoneLayout.setBackgroundResource(R.color.black);
        } else {
            Login.phoneLayout.setBackgroundResource(R.color.seaShell);
        }
    }
}
