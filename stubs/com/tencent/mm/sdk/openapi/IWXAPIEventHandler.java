/*
 * Stand-in for the WeChat SDK's event handler (the WeChat payment SDK is not available).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Gets what IWXAPI.handleIntent finds in an intent.
 */
public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
