/*
 * Stand-in for the WeChat SDK's response base class (the WeChat payment SDK is not available).
 */
package com.tencent.mm.sdk.modelbase;

/**
 * An answer handed to IWXAPIEventHandler.onResp. errCode 0 means success.
 */
public abstract class BaseResp {

	public int errCode;

	/** One of the ConstantsAPI.COMMAND_ values. */
	public abstract int getType();
}
