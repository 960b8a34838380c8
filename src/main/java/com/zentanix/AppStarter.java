/*
 * Holds the app context and a static starting flag. The constructor runs StartupDelayTask and then
 * StartupEndTask, in that order, on a pool thread. isNetworkAvailable reads the stored context, so
 * the constructor must run first.
 */
package com.zentanix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pritetra.zentanix.util.ThreadPoolHelper;

/**
 * 应用启动状态与网络检查
 */
public class AppStarter {
	public static Context appContext;
	public static boolean starting = false;

	public AppStarter(Context context) {
		appContext = context;
		final Runnable delay = new StartupDelayTask(context);
		ThreadPoolHelper.execute(new Runnable() {
			@Override
			public void run() {
				// 启动中五秒，然后结束
				delay.run();
				new StartupEndTask().run();
			}
		});
	}

	public static void setStartupState(Context context, boolean state) {
		starting = state;
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and having no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
