/*
 * Handles the choice made in MyInfoActivity2's image-source list dialog. Position 0 opens a
 * content picker for any image type with request code 0. Position 1 opens the camera with request
 * code 1. The dialog is dismissed afterwards whatever the position.
 */
package com.zentanix;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class MyInfo2PhotoPickListener implements Dialogs.OnItemPickedListener {

    final MyInfoActivity2 activity;
    private final Dialogs.ListDialog dialog;

    MyInfo2PhotoPickListener(MyInfoActivity2 activity, Dialogs.ListDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemPicked(AdapterView<?> adapterView, View view, int position, long id) {
        switch (position) {
            case 0: {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The request codes 0 and 1 tell the two sources apart when the result returns to
                // the activity.
                activity.startActivityForResult(intent, 0);
                break;
            }
            case 1: {
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera is told to write image.jpg in the public DCIM directory only when
                // external storage is mounted; otherwise the intent is sent without EXTRA_OUTPUT.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    File dir = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    Uri imageUri = Uri.fromFile(new File(dir, "image.jpg"));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                }
                activity.startActivityForResult(intent, 1);
                break;
            }
        }
        // Any position other than 0 or 1 only dismisses the dialog.
        dialog.dismiss();
    }
}
