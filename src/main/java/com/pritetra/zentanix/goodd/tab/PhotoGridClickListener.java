/*
 * Routes taps on the appeal photo grid. With eight or more photos, any cell opens the preview
 * screen at that index. Below eight, cell 0 opens the photo selector, and any other cell opens the
 * preview at position minus one to skip the add cell. Both preview paths wrap every stored path in
 * a PhotoItem and call startForResult with 1. The selector call receives 0, the current photo
 * count and 8.
 */
package com.pritetra.zentanix.goodd.tab;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pritetra.zentanix.photoselector.ui.PhotoPreviewActivity;
import com.pritetra.zentanix.photoselector.ui.PhotoSelectorActivity;

import java.util.ArrayList;

import com.zentanix.PhotoPicker.PhotoItem;
import com.zentanix.PhotoUtils.PhotoNavigator;

class PhotoGridClickListener implements AdapterView.OnItemClickListener {
	
	final GoodAppealActivity activity;
	
	PhotoGridClickListener(GoodAppealActivity GoodAppealActivity) {
		activity = GoodAppealActivity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (GoodAppealActivity.imagePaths.size() >= 8) {
			ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
			// 预览
			for (int i = 0; i < GoodAppealActivity.imagePaths.size(); i++) {
				// pendingValue on the activity is overwritten on each pass and ends up holding the
				// last path.
				activity.pendingValue = GoodAppealActivity.imagePaths.get(i);
				photos.add(new PhotoItem(activity.pendingValue, true));
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("photos", photos);
			bundle.putInt("position", position);
			PhotoNavigator.startForResult(GoodAppealActivity.activity,
					PhotoPreviewActivity.class, bundle, 1);
			return;
		}
		if (position != 0) {
			ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
			// 预览
			for (int i = 0; i < GoodAppealActivity.imagePaths.size(); i++) {
				activity.pendingValue = GoodAppealActivity.imagePaths.get(i);
				photos.add(new PhotoItem(activity.pendingValue, true));
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("photos", photos);
			bundle.putInt("position", position - 1);
			PhotoNavigator.startForResult(GoodAppealActivity.activity,
					PhotoPreviewActivity.class, bundle, 1);
			return;
		}
		PhotoNavigator.startSelector(GoodAppealActivity.activity,
				PhotoSelectorActivity.class, 0, GoodAppealActivity.imagePaths.size(), 8);
	}
}
