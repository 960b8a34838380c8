/*
 * Runs on a background thread as a once-per-second countdown for the code button, posting each
 * label to the UI thread and sending Login.handler an arg1 1 message at the end, which
 * LoginHandler uses to re-enable the button.
 */
package com.zentanix;

import android.os.Message;

class CountdownRunnable implements Runnable {
    final Login login;

    CountdownRunnable(Login login) {
        this.login = login;
    }

    @Override
    public void run() {
        while (true) {
            // Post-decrement: starting from 60, seconds is 60 and the field becomes 59, so the
            // label runs from 59 down to 0 before the stop branch is taken.
            int seconds = login.countdownSeconds--;
            if (seconds <= 0) {
                Message message = new Message();
                message.obj = "获取验证码";
                message.arg1 = 1;
                Login.handler.sendMessage(message);
                login.countdownSeconds = 60;
                return;
            }
            String str = Login.context.getResources().getString(R.string.smssdk_receive_msg, login.countdownSeconds);
            Login.activity.runOnUiThread(new CountdownTextRunnable(this, str));
            try {
                Thread.sleep(1000);
            } catch (Exception localException) {
            }
        }
    }
}
