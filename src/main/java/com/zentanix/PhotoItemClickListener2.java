/*
 * Handles taps on the order screen's photo grid, whose selector is started with a limit of 8.
 * Every preview wraps all paths in FinalOrder_Qdr.photoPaths as PhotoItem entries flagged true. It
 * then starts PhotoPreviewActivity with request code 1 and the tapped index under "position".
 */
package com.zentanix;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pritetra.zentanix.photoselector.ui.PhotoPreviewActivity;
import com.pritetra.zentanix.photoselector.ui.PhotoSelectorActivity;

import java.util.ArrayList;

class PhotoItemClickListener2 implements AdapterView.OnItemClickListener {
    final FinalOrder_Qdr finalOrder;

    PhotoItemClickListener2(FinalOrder_Qdr finalOrder) {
        this.finalOrder = finalOrder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // At 8 or more paths the tapped position is passed unchanged. Below 8, position 0 opens
        // the selector and the rest shift down by one, e.g. tapping position 3 with five photos
        // previews index 2.
        if (FinalOrder_Qdr.photoPaths.size() >= 8) {
            final ArrayList<PhotoPicker.PhotoItem> photos = new ArrayList<>();
            Bundle bundle;
            for (int i = 0; i < FinalOrder_Qdr.photoPaths.size(); i++) {
                // After the loop, extraText holds the last path.
                finalOrder.extraText = FinalOrder_Qdr.photoPaths.get(i);
                photos.add(new PhotoPicker.PhotoItem(finalOrder.extraText, true));
            }

            bundle = new Bundle();
            bundle.putSerializable("photos", photos);
            bundle.putInt("position", position);
            PhotoUtils.PhotoNavigator.startForResult(FinalOrder_Qdr.activity, PhotoPreviewActivity.class, bundle, 1);
        } else {
            if (position != 0) {
                final ArrayList<PhotoPicker.PhotoItem> photos = new ArrayList<>();
                Bundle bundle;
                for (int i = 0; i < FinalOrder_Qdr.photoPaths.size(); i++) {
                    finalOrder.extraText = FinalOrder_Qdr.photoPaths.get(i);
                    photos.add(new PhotoPicker.PhotoItem(finalOrder.extraText, true));
                }
                bundle = new Bundle();
                bundle.putSerializable("photos", photos);
                bundle.putInt("position", position - 1);
                PhotoUtils.PhotoNavigator.startForResult(FinalOrder_Qdr.activity, PhotoPreviewActivity.class, bundle, 1);

            } else {
                // The selector receives the current photo count and the limit of 8.
                PhotoUtils.PhotoNavigator.startSelector(finalOrder, PhotoSelectorActivity.class, 0, FinalOrder_Qdr.photoPaths.size(), 8);
            }
        }
    }
}
