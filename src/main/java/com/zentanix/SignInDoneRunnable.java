/*
 * Marks the sign-in as done on MainActivity: the sign-in view shows the yqdao string and stops
 * accepting clicks.
 */
package com.zentanix;

class SignInDoneRunnable implements Runnable {
    final SignInHandler signInHandler;

    SignInDoneRunnable(SignInHandler handler) {
        this.signInHandler = handler;
    }

    @Override
    public void run() {
        MainActivity.signInView.setText(MainActivity.context.getString(R.string.yqdao));
        MainActivity.signInView.setClickable(false);
    }
}
