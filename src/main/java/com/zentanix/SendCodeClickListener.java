/*
 * Requests a verification code. An 11-character phone number, with whitespace removed, starts the
 * button countdown and posts request code 7, whose reply LoginHandler handles; any other length
 * shows the tip_content17 dialog.
 */
package com.zentanix;

import android.view.View;

import com.pritetra.zentanix.util.DialogHelper;
import com.pritetra.zentanix.util.MyHttpServer;

class SendCodeClickListener implements View.OnClickListener {
    final Login login;

    SendCodeClickListener(Login login) {
        this.login = login;
    }

    @Override
    public void onClick(View v) {
        Login.phoneNumber = login.phoneEdit.getText().toString().trim().replaceAll("\\s*", "");
        if (Login.phoneNumber.length() == 11) {
            login.startCountdown();
            MyHttpServer.PostData(Login.handler, Login.phoneNumber, 7);
        } else {
            DialogHelper.showMessage(Login.context, login.getString(R.string.tip_content17));
        }
    }
}
