/*
 * Stand-in for the WeChat SDK's factory (the WeChat payment SDK is not available). There is no
 * WeChat here: the API it makes reports WeChat as missing, passes no request on and so never
 * reports a payment. Only a test's own calls can change that (see the ForTest members).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Makes the app's IWXAPI.
 */
public class WXAPIFactory {

	/**
	 * For tests only: an int extra under this key in an intent given to IWXAPI.handleIntent is
	 * handed to the handler as a pay response with that errCode (0 is a successful payment).
	 * Nothing but a test puts it there.
	 */
	public static final String EXTRA_TEST_PAY_ERR_CODE = "standin.wxapi.pay_err_code";

	private static final String TAG = "WXAPIFactory";

	private static volatile boolean installed;
	private static volatile int supportApi;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(appId);
	}

	/**
	 * For tests only: what the API reports about WeChat. By default it is missing (false, 0).
	 * When installed, sendReq answers true but still no payment follows.
	 */
	public static void setWXAppForTest(boolean isInstalled, int supportApiLevel) {
		installed = isInstalled;
		supportApi = supportApiLevel;
	}

	private static class StandInApi implements IWXAPI {

		private String appId;

		StandInApi(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String id) {
			appId = id;
			Log.i(TAG, "registerApp " + id);
			// This answers true even when WeChat is reported missing, while the WeChat SDK's
			// registerApp answers false when WeChat is not installed.
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return installed;
		}

		@Override
		public int getWXAppSupportAPI() {
			return installed ? supportApi : 0;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Log.i(TAG, "sendReq type " + (req == null ? "null" : String.valueOf(req.getType()))
					+ " for app " + appId + ": no WeChat here, nothing is paid");
			return installed && req != null;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null || !intent.hasExtra(EXTRA_TEST_PAY_ERR_CODE)) {
				return false;
			}
			handler.onResp(new PayResp(intent.getIntExtra(EXTRA_TEST_PAY_ERR_CODE, -1)));
			return true;
		}
	}

	/** A pay response, made only from a test's intent. */
	private static class PayResp extends BaseResp {

		PayResp(int code) {
			errCode = code;
		}

		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_PAY_BY_WX;
		}
	}
}
