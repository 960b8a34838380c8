/*
 * Parses MyInfoActivity2.pendingData as a URI and shows it in MyInfoActivity2's own avatar view;
 * MyInfo2LoadRunnable sets pendingData just before posting this.
 */
package com.zentanix;

import android.net.Uri;

class MyInfo2AvatarUiRunnable implements Runnable {
    final MyInfo2LoadRunnable loader;

    MyInfo2AvatarUiRunnable(MyInfo2LoadRunnable loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        Uri uri = Uri.parse(MyInfoActivity2.pendingData);
        MyInfoActivity2.avatarView.setImageURI(uri);
    }
}
