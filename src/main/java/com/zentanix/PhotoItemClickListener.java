package com.zentanix;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pritetra.zentanix.photoselector.ui.PhotoPreviewActivity;
import com.pritetra.zentanix.photoselector.ui.PhotoSelectorActivity;

import java.util.ArrayList;

/**
 * Click handler for AppealHandleActivity's refusal photo grid. Position layout matches
 * AppealHandleAddGridAdapter: at 8 or more photos there is no add button; otherwise position 0 is
 * the button.
 */
class PhotoItemClickListener implements AdapterView.OnItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// At 8 photos the grid has no add button, so every position is a photo; below 8, position
		// 0 is the button.
		if (AppealHandleActivity.photoPaths.size() >= 8 || position != 0) {
			// Example: with 3 photos, positions 1 to 3 open the preview at photos 0 to 2.
			ArrayList<PhotoPicker.PhotoItem> list = new ArrayList<PhotoPicker.PhotoItem>();
			for (String path : AppealHandleActivity.photoPaths) {
				// Every photo is passed in as checked.
				list.add(new PhotoPicker.PhotoItem(path, true));
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("photos", list);
			// Shifted by one while position 0 is the add button.
			bundle.putInt("position", AppealHandleActivity.photoPaths.size() >= 8 ? position : position - 1);
			// The preview opens with request code 1, so its result replaces the list.
			PhotoUtils.PhotoNavigator.startForResult(AppealHandleActivity.activity, PhotoPreviewActivity.class, bundle, 1);
		} else {
			// Request code 0 appends the picked photos; the picker may add up to 8 in all.
			PhotoUtils.PhotoNavigator.startSelector(AppealHandleActivity.activity, PhotoSelectorActivity.class, 0,
					AppealHandleActivity.photoPaths.size(), 8);
		}
	}
}
