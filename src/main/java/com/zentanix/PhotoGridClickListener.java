/*
 * Handles taps on the NewOrder photo grid. Below 8 photos, position 0 opens the photo selector,
 * and any other tap, or any tap once 8 are chosen, opens the preview screen at the tapped photo.
 * The preview receives every chosen path wrapped as a PhotoItem with the flag true.
 */
package com.zentanix;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pritetra.zentanix.photoselector.ui.PhotoPreviewActivity;
import com.pritetra.zentanix.photoselector.ui.PhotoSelectorActivity;

import java.util.ArrayList;

class PhotoGridClickListener implements AdapterView.OnItemClickListener {
    final NewOrder order;

    PhotoGridClickListener(NewOrder newOrder) {
        this.order = newOrder;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // At 8 photos there is no extra leading cell, so grid positions equal photo indices.
        if (NewOrder.photoPaths.size() >= 8) {
            ArrayList photos = new ArrayList();
            int next = 0;
            while (true) {
                int pos = next;
                if (pos >= NewOrder.photoPaths.size()) {
                    break;
                }
                // After the loop, pendingText holds the last path in the list.
                this.order.pendingText = NewOrder.photoPaths.get(pos);
                photos.add(new PhotoPicker.PhotoItem(this.order.pendingText, true));
                next = pos + 1;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("photos", photos);
            bundle.putInt("position", position);
            PhotoUtils.PhotoNavigator.startForResult(this.order, PhotoPreviewActivity.class, bundle, 1);
        } else if (position != 0) {
            // The first cell is the "add photo" entry, so previews are shifted by one.
            ArrayList photos = new ArrayList();
            int next = 0;
            while (true) {
                int pos = next;
                if (pos >= NewOrder.photoPaths.size()) {
                    break;
                }
                this.order.pendingText = NewOrder.photoPaths.get(pos);
                photos.add(new PhotoPicker.PhotoItem(this.order.pendingText, true));
                next = pos + 1;
            }
            Bundle bundle2 = new Bundle();
            bundle2.putSerializable("photos", photos);
            // With 3 photos, tapping cell 2 previews index 1, the second photo.
            bundle2.putInt("position", position - 1);
            PhotoUtils.PhotoNavigator.startForResult(this.order, PhotoPreviewActivity.class, bundle2, 1);
        } else {
            // Passes the current photo count and 8, the same limit checked above.
            PhotoUtils.PhotoNavigator.startSelector(this.order, PhotoSelectorActivity.class, 0, NewOrder.photoPaths.size(), 8);
        }
    }
}
