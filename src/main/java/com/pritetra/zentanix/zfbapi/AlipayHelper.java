/*
 * Checks whether the Alipay app is installed by scanning the device's package list, using a
 * Context kept in a static field.
 */
package com.pritetra.zentanix.zfbapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;

import java.util.List;

public class AlipayHelper {

    private static final int CHECK_MSG_WHAT = 1;  
    @SuppressLint("HandlerLeak")
	public Handler handler = new AliPayResultHandler(this);
    /**
     * Shared by all instances; each constructor call replaces it, so isInstalled uses the most
     * recently passed Context.
     */
    static Context context;
 
    public AlipayHelper(Context context){
    	AlipayHelper.context = context;
    }
    /**
     * 判断支付宝是否安装
     */
    public boolean isInstalled() {  
       boolean isInstalled=false;  
       List<PackageInfo> packages =  
               context.getPackageManager().getInstalledPackages(0);  
       for(int i=0; i<packages.size(); i++) {  
           String  PackageName=packages.get(i).packageName;  
           // Package names are compared ignoring case, and the loop stops at the first match.
           if(PackageName.equalsIgnoreCase("com.eg.android.AlipayGphone")) {  
               isInstalled=true;  
               break; 
           }  
       }       
       return isInstalled;  
    
    }    
}
