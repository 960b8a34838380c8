/*
 * Callback that finishes the activity held in Splash.context and starts MainActivity from that
 * same context.
 */
package com.pritetra.zentanix.util;

import android.app.Activity;
import android.content.Intent;

import com.zentanix.MainActivity;
import com.zentanix.Splash;

/**
 * 启动界面跳转到主界面
 */
public class MainRedirect implements TaskCallback {
	@Override
	public void onFinished() {
		((Activity) Splash.context).finish();
		Intent intent = new Intent(Splash.context, MainActivity.class);
		Splash.context.startActivity(intent);
	}
}
