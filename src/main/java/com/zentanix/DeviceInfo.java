/*
 * Gathers hardware and SIM identifiers into static fields and packs them, with a session sign and
 * a location value, into a JSON object. The constructor is the only code that fills these fields.
 * It takes the telephony service and then calls the getters in a fixed order. getDData reruns the
 * constructor through a throwaway instance whenever any field is still null. The getters that read
 * tm or mContext need the constructor to have run at least once, because both are static and are
 * set only there.
 */
package com.zentanix;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.pritetra.zentanix.util.InitializedData;
import com.tendcloud.tenddata.TCAgent;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
	private static String brand;
	private static String type;
	private static String os_version;
	private static String IMEI;
	private static String serial;
	private static String mac;
	private static String IMSI;
	private static String ISP;
	/**
	 * Static and overwritten by every constructor call, so it always holds the context of the
	 * latest instance.
	 */
	private static Context mContext;
	private static TelephonyManager tm;
	public DeviceInfo(Context context) {
		mContext = context;
		tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		brand = getVendor();
		type = getDevice();
		os_version = getOSVersion();
		IMEI = getIMEI();
		serial = getSerial();
		mac = getMac();
		// IMSI must be stored before getProvider runs on the next line, because getProvider reads
		// this static field rather than asking the telephony service again.
		IMSI = getIMSI();
		ISP = getProvider();
	}
	/**
	 * Leaves every static field as it is, so getDData still collects values on its next call.
	 */
	public DeviceInfo() {
		super();
	}
	public static JSONObject getDData(){
		JSONObject deviceData = new JSONObject();
		try {
			// A single null field, such as IMSI on a device with no SIM, makes each call recollect
			// all eight values from InitializedData.mContext.
			if(brand == null || type == null  || os_version == null || IMEI == null || serial == null || mac == null || IMSI == null || ISP == null){
				new DeviceInfo(InitializedData.mContext);
			}
			deviceData.put("brand", brand);
			deviceData.put("type", type);
			deviceData.put("os_version", os_version);
			deviceData.put("IMEI", IMEI);
			deviceData.put("serial", serial);
			deviceData.put("mac", mac);
			deviceData.put("IMSI", IMSI);
			deviceData.put("ISP", ISP);
			deviceData.put("sign", InitializedData.SID);
			deviceData.put("location", Alarm_Location.GDloaction);
		} catch (JSONException e) {
			 // The returned object still holds whichever keys were put before the failure.
			 TCAgent.onError(mContext,e);
		}
		return deviceData;
	}
	/**
	 * 获取IMSI
	 */
	public static String getIMSI() {
		return tm.getSubscriberId();
	}
	/**
	 * 获取Serial
	 */
	public static String getSerial() {
		return tm.getSimSerialNumber();
	}
	/**
	 * 获取Mac地址
	 */
	public static String getMac() {
		WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifi.getConnectionInfo();
		return wifiInfo.getMacAddress();
	}

	/**
	 * 获取IMEI
	 */
	public static String getIMEI() {
		return tm.getDeviceId();
	}

	/**
	 * 获取设备名字
	 */
	public static String getDevice() {
		return android.os.Build.MODEL;
	}

	/**
	 * 获取厂商
	 */
	public static String getVendor() {
		return android.os.Build.BRAND;
	}

	/**
	 * 获取系统版本
	 */
	public static String getOSVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取运营商
	 */
	public static String getProvider() {
		String ISP = null;
		
		// Maps the first five digits of the IMSI, its mobile country and network code, to a
		// carrier label. For example, 46001 gives the second label and an unlisted prefix gives
		// the fallback label; a null or empty IMSI returns null.
		if (IMSI != null && !IMSI.equals("")) {
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
				ISP = "中国移动";
			} else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
				ISP = "中国联通";
			} else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
				ISP = "中国电信";
			} else {
				ISP = "未知";
			}
		}
		return ISP;
	}
	/**
	 * 获取内网IP地址
	 */
	public static String getLocalIpAddress() { 
		try { 
			// Walks every interface and returns the first address that is neither loopback nor
			// link-local, which may be IPv4 or IPv6. Returns null when no such address exists or
			// the enumeration throws.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) { 
				NetworkInterface intf = en.nextElement(); 
					for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) { 
						InetAddress inetAddress = enumIpAddr.nextElement(); 
						if (!inetAddress.isLoopbackAddress()&&!inetAddress.isLinkLocalAddress()) { 
							return inetAddress.getHostAddress().toString(); 
						} 
					} 
			} 
		} catch (SocketException ex){ 
			
		} 
		return null; 
	} 
}
