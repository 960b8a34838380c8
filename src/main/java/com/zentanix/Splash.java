/*
 * Shows the splash layout and posts startup request 0 with InitializedData.handler as the reply
 * handler. The static context is set before the request is posted.
 */
package com.zentanix;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.MyHttpServer;

/**
 * 启动界面：请求启动数据（0），ResponseHandler 再经 StartupRouter 打开登录或主界面
 */
public class Splash extends Activity {
	public static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		context = this;
		MyHttpServer.PostData(InitializedData.handler, 0);
	}
}
