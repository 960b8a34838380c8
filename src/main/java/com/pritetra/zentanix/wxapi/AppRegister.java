/*
 * Broadcast receiver that, for every broadcast it receives, creates a WeChat API object and
 * registers the app id from InitializedData.getADDID with it.
 */
package com.pritetra.zentanix.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pritetra.zentanix.util.InitializedData;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(InitializedData.getADDID());
	}
}
