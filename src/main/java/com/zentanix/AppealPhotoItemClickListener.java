/*
 * Handles taps on the appeal photo grid, whose cells come from the static
 * AppealDetailActivity.photoPaths list. Below eight photos, cell 0 opens the photo selector and
 * later cells preview photos; at eight, every cell previews. A preview gets the whole list as
 * selected PhotoItems plus a start index, with request code 1.
 */
package com.zentanix;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pritetra.zentanix.photoselector.ui.PhotoPreviewActivity;
import com.pritetra.zentanix.photoselector.ui.PhotoSelectorActivity;

import java.util.ArrayList;

class AppealPhotoItemClickListener implements AdapterView.OnItemClickListener {
    final AppealDetailActivity activity;

    AppealPhotoItemClickListener(AppealDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // At the limit of eight the grid has no add cell, so position already indexes photoPaths.
        if (AppealDetailActivity.photoPaths.size() >= 8) {
            // 已达最多可选
            ArrayList<PhotoPicker.PhotoItem> photoList = new ArrayList<PhotoPicker.PhotoItem>();
            for (int i = 0; i < AppealDetailActivity.photoPaths.size(); i++) {
                // Each path also passes through activity.extraText, which is left holding the last
                // path.
                activity.extraText = AppealDetailActivity.photoPaths.get(i);
                photoList.add(new PhotoPicker.PhotoItem(activity.extraText, true));
            }
            Bundle b = new Bundle();
            b.putSerializable("photos", photoList);
            b.putInt("position", position);
            PhotoUtils.PhotoNavigator.startForResult(AppealDetailActivity.activity, PhotoPreviewActivity.class, b, 1);
        } else {
            if (position != 0) {
                // 预览
                ArrayList<PhotoPicker.PhotoItem> photoList = new ArrayList<PhotoPicker.PhotoItem>();
                for (int i = 0; i < AppealDetailActivity.photoPaths.size(); i++) {
                    activity.extraText = AppealDetailActivity.photoPaths.get(i);
                    photoList.add(new PhotoPicker.PhotoItem(activity.extraText, true));
                }
                Bundle b = new Bundle();
                b.putSerializable("photos", photoList);
                // Cell 0 is the add entry, so tapping cell 3 previews photoPaths[2].
                b.putInt("position", position - 1);

                PhotoUtils.PhotoNavigator.startForResult(AppealDetailActivity.activity, PhotoPreviewActivity.class, b, 1);
            } else {
                // Passes the current photo count and the cap of 8.
                PhotoUtils.PhotoNavigator.startSelector(AppealDetailActivity.activity, PhotoSelectorActivity.class, 0, AppealDetailActivity.photoPaths.size(), 8);
            }
        }

    }
}
