/*
 * Applied on the UI thread by CountdownRunnable: shows the remaining-time text, parsed as HTML, on
 * the code button and keeps the button disabled during the countdown.
 */
package com.zentanix;

import android.text.Html;

class CountdownTextRunnable implements Runnable {
    final CountdownRunnable parent;
    private final String text;

    CountdownTextRunnable(CountdownRunnable parent, String text) {
        this.parent = parent;
        this.text = text;
    }

    @Override
    public void run() {
        Login.codeButton.setText(Html.fromHtml(text));
        Login.codeButton.setEnabled(false);
    }
}
