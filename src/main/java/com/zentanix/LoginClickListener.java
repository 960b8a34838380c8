/*
 * Checks the login form. For an 11-character phone number and a non-empty password, it marks a
 * login in progress, disables the button and posts the credentials with request code 2;
 * LoginHandler handles the reply.
 */
package com.zentanix;

import android.util.Log;
import android.view.View;

import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.MyHttpServer;

class LoginClickListener implements View.OnClickListener {
    final Login login;

    LoginClickListener(Login login) {
        this.login = login;
    }

    @Override
    public void onClick(View v) {
        // The \\s* pattern removes all whitespace, so "138 0000 0000" becomes an 11-digit string
        // that passes the length check.
        Login.phoneNumber = login.phoneEdit.getText().toString().trim().replaceAll("\\s*", "");
        Login.password = login.passwordEdit.getText().toString().trim().replace("\\s*", "");
        if (Login.phoneNumber.length() == 11 && !Login.password.equals("")) {
            InitializedData.islogin = true;
            Login.loginButton.setText("登陆中...");
            Login.loginButton.setEnabled(false);
            Log.e("appdebug", "------------------登陆中...");
            MyHttpServer.PostData(Login.handler, Login.phoneNumber, Login.password, 2);
        }
    }
}
