/*
 * Parses the static MyInfoActivity2.pendingData as a URI when run and sets it as the image of
 * MainActivity.avatarView.
 */
package com.zentanix;

import android.net.Uri;

class MyInfo2AvatarCopyRunnable implements Runnable {
    final MyInfoActivity2 activity;

    MyInfo2AvatarCopyRunnable(MyInfoActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Uri uri = Uri.parse(MyInfoActivity2.pendingData);
        MainActivity.avatarView.setImageURI(uri);
    }
}
