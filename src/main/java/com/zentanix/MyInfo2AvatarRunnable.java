/*
 * Parses MyInfoActivity2.pendingData as a URI and shows it in MainActivity.avatarView; pendingData
 * is read when run, not when constructed.
 */
package com.zentanix;

import android.net.Uri;

class MyInfo2AvatarRunnable implements Runnable {
    final MyInfoActivity2 activity;

    MyInfo2AvatarRunnable(MyInfoActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Uri uri = Uri.parse(MyInfoActivity2.pendingData);
        MainActivity.avatarView.setImageURI(uri);
    }
}
