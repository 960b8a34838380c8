/*
 * Splash routing callback. When the stored my-info, mobile and yzcode values are all non-null and
 * non-empty, it posts request code 3 to InitializedData.handler. If any one is missing, it opens
 * Login and finishes the splash activity.
 */
package com.pritetra.zentanix.util;

import android.app.Activity;
import android.content.Intent;

import com.zentanix.Login;
import com.zentanix.Splash;

/**
 * 启动界面路由
 */
public class StartupRouter implements TaskCallback {
	@Override
	public void onFinished() {
		boolean isexit = true;
		if (InitializedData.getMyInfo() == null
				|| InitializedData.getMyInfo().equals("")) {
			isexit = false;
		}
		if (InitializedData.getMobile() == null
				|| InitializedData.getMobile().equals("")) {
			isexit = false;
		}
		if (InitializedData.getYzCode() == null
				|| InitializedData.getYzCode().equals("")) {
			isexit = false;
		}
		if (isexit) {
			// 初始化并同步用户信息
			MyHttpServer.PostData(InitializedData.handler, 3);
		} else {
			Intent intent = new Intent(Splash.context, Login.class);
			Splash.context.startActivity(intent);
			((Activity) Splash.context).finish();
		}
	}
}
