/*
 * Launches the picker and preview screens and waits for their result. startForResult passes an
 * optional Bundle through as Intent extras. startSelector sends the count already held and the cap
 * as the selector's two count extras.
 */
package com.zentanix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pritetra.zentanix.photoselector.ui.PhotoSelectorActivity;

/**
 * 打开选图和预览页面
 */
public class PhotoUtils {

	public static class PhotoNavigator {

		/**
		 * 带参数打开页面并等待结果，如预览页（"photos"、"position"）
		 */
		public static void startForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
			Intent intent = new Intent(activity, cls);
			// A null bundle launches the screen with no extras at all.
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			// The result comes back to this activity's onActivityResult under requestCode, which
			// is how callers tell the picker result from the preview result.
			activity.startActivityForResult(intent, requestCode);
		}

		/**
		 * 打开选图页：已有 count 张，最多 max 张，只能再选 max - count 张
		 */
		public static void startSelector(Activity activity, Class<?> cls, int requestCode, int count, int max) {
			Intent intent = new Intent(activity, cls);
			intent.putExtra(PhotoSelectorActivity.EXTRA_COUNT, count);
			intent.putExtra(PhotoSelectorActivity.EXTRA_MAX, max);
			activity.startActivityForResult(intent, requestCode);
		}
	}
}
