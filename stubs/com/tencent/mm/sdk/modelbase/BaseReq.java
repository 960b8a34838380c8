/*
 * Stand-in for the WeChat SDK's request base class (the WeChat payment SDK is not available).
 */
package com.tencent.mm.sdk.modelbase;

/**
 * A request sent with IWXAPI.sendReq, or one WeChat sends to the app.
 */
public abstract class BaseReq {

	/** One of the ConstantsAPI.COMMAND_ values. */
	public abstract int getType();
}
