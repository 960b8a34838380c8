/*
 * Loads slide show image addresses off the main thread. It reads the ad array held by the
 * PublicData singleton and converts each entry's "src" through InitializedData.ImageUri into the
 * static SlideShowView.imageUrls. Back on the main thread it calls onAdsLoaded or onLoadFailed.
 */
package com.zentanix;

import android.os.AsyncTask;

import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.PublicData;

import org.json.JSONArray;

class LoadAdsTask extends AsyncTask<String, Integer, Boolean> {

    final SlideShowView slideShowView;

    LoadAdsTask(SlideShowView slideShowView) {
        this.slideShowView = slideShowView;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            if (PublicData.getInstance().getAds() != null) {
                JSONArray jo = PublicData.getInstance().getAds();
                for (int i = 0; i < jo.length(); i++) {
                    String path = jo.getJSONObject(i).getString("src");
                    // Entry i fills slot i, so imageUrls needs at least as many slots as there are
                    // ads. Any exception, including a missing "src", reports failure with the
                    // earlier slots already written.
                    SlideShowView.imageUrls[i] = InitializedData.ImageUri(path);
                }
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        if (isSuccess) {
            // 1,初始化图片资源
            slideShowView.onAdsLoaded(slideShowView.context);
        } else {
            slideShowView.onLoadFailed();
        }
    }
}
