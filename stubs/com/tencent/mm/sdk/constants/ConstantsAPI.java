/*
 * Stand-in for the WeChat SDK's constants (the WeChat payment SDK is not available): the
 * request/response types the app switches on.
 */
package com.tencent.mm.sdk.constants;

/**
 * Types returned by BaseReq.getType() and BaseResp.getType().
 */
public final class ConstantsAPI {

	/** WeChat asks the app for content. */
	public static final int COMMAND_GETMESSAGE_FROM_WX = 1;
	/** WeChat asks the app to show content. */
	public static final int COMMAND_SHOWMESSAGE_FROM_WX = 2;
	/** A payment (PayReq) and its answer. */
	public static final int COMMAND_PAY_BY_WX = 3;

	private ConstantsAPI() {
	}
}
