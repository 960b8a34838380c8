/*
 * Schedules a runnable on a view's next animation frame, using View.postOnAnimation from API 16.
 */
package com.pritetra.zentanix.ScaleView;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ViewAnimUtils {

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
