/*
 * Runnable that CustomToast.show() posts with the toast's duration; when it runs, it calls hide()
 * on that toast.
 */
package com.pritetra.zentanix.util;

class HideToastTask implements Runnable {
    final CustomToast toast;

    HideToastTask(CustomToast toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.hide();
    }
}
