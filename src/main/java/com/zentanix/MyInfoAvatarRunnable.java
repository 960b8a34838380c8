/*
 * Parses MyInfoActivity.pendingData as a URI when run and shows it in MainActivity.avatarView, so
 * pendingData must be set first.
 */
package com.zentanix;

import android.net.Uri;

class MyInfoAvatarRunnable implements Runnable {
    final MyInfoActivity activity;

    MyInfoAvatarRunnable(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Uri uri = Uri.parse(MyInfoActivity.pendingData);
        MainActivity.avatarView.setImageURI(uri);
    }
}
