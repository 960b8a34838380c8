/*
 * Loads the native library when the class loads, then builds InitializedData and starts TCAgent
 * analytics with uncaught-exception reporting when the app starts.
 */
package com.zentanix;

import android.app.Application;

import com.pritetra.zentanix.util.InitializedData;
import com.tendcloud.tenddata.TCAgent;

public class BaseApplication extends Application {
	
    static {
       System.loadLibrary("zentanix-Jni");
    }
    
    @Override
    public void onCreate() {
    	super.onCreate();
        new InitializedData(getApplicationContext());
        TCAgent.init(getApplicationContext(), InitializedData.getAPPID(), "应用宝");
        TCAgent.setReportUncaughtExceptions(true);
    }

}
