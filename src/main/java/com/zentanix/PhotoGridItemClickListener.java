/*
 * Handles taps on the appeal photo grid using the same layout rule as ImageGridAdapter2: with
 * eight or more photos every cell is a photo, otherwise cell 0 is the add button. Tapping a photo
 * wraps every path in AppealFirst.photoPaths as a PhotoPicker.PhotoItem and opens
 * PhotoPreviewActivity for a result with request code 1 at the matching index. Tapping the add
 * cell opens PhotoSelectorActivity and passes 0, the current photo count and 8.
 */
package com.zentanix;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pritetra.zentanix.photoselector.ui.PhotoPreviewActivity;
import com.pritetra.zentanix.photoselector.ui.PhotoSelectorActivity;

import java.util.ArrayList;

class PhotoGridItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int paramInt,
            long arg3) {
        if (AppealFirst.photoPaths.size() >= 8) {
            ArrayList<PhotoPicker.PhotoItem> list = new ArrayList<>();
            for (int i = 0 ; i < AppealFirst.photoPaths.size(); i++) {
                // appealTip is overwritten for each path, so after the loop it holds the last
                // path.
                AppealFirst.appealTip = AppealFirst.photoPaths.get(i);
                PhotoPicker.PhotoItem item = new PhotoPicker.PhotoItem(AppealFirst.appealTip, true);
                list.add(item);
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("photos", list);
            // With no add cell, the tapped position is the photo index itself.
            bundle.putInt("position", paramInt);

            PhotoUtils.PhotoNavigator.startForResult(AppealFirst.activity, PhotoPreviewActivity.class, bundle, 1);
        } else {
            // 位置0是添加图片按钮
            if(paramInt != 0){
                ArrayList<PhotoPicker.PhotoItem> list = new ArrayList<>();
                for (int i = 0 ; i < AppealFirst.photoPaths.size(); i++) {
                    AppealFirst.appealTip = AppealFirst.photoPaths.get(i);
                    PhotoPicker.PhotoItem item = new PhotoPicker.PhotoItem(AppealFirst.appealTip, true);
                    list.add(item);
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("photos", list);
                // The add cell shifts the index down by one, so tapping cell 3 previews photo 2.
                bundle.putInt("position", paramInt - 1);

                PhotoUtils.PhotoNavigator.startForResult(AppealFirst.activity, PhotoPreviewActivity.class, bundle, 1);
            }else{
                PhotoUtils.PhotoNavigator.startSelector(AppealFirst.activity, PhotoSelectorActivity.class, 0,
                        AppealFirst.photoPaths.size(), 8);
            }
        }

    }

}
