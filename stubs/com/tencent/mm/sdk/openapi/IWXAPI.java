/*
 * Stand-in for the WeChat SDK's API object (the WeChat payment SDK is not available). The
 * stand-in made by WXAPIFactory never pays.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The app's handle on WeChat, made by WXAPIFactory.createWXAPI.
 */
public interface IWXAPI {

	/** Registers the app id with WeChat; true on success. */
	boolean registerApp(String appId);

	/** Whether WeChat is installed. */
	boolean isWXAppInstalled();

	/** The API level of the installed WeChat, 0 if there is none. */
	int getWXAppSupportAPI();

	/** Hands a request (such as a PayReq) to WeChat; true if it was passed on. */
	boolean sendReq(BaseReq req);

	/** Passes a request or response that came in the intent to handler; false if there is none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
