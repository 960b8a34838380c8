/*
 * Stand-in for the AMap (Gaode) location SDK's client options (the SDK is not available).
 */
package com.amap.api.location;

/**
 * How an AMapLocationClient reports. The stand-in uses the interval and gpsFirst; the mode and
 * needAddress are kept only (it reads the platform's last known location and has no addresses).
 */
public class AMapLocationClientOption {

	/** Which sources to use. */
	public enum AMapLocationMode {
		/** GPS and network. */
		Hight_Accuracy
	}

	/**
	 * The AMap SDK's modes Battery_Saving and Device_Sensors do not exist here.
	 */
	private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	private boolean needAddress = true;
	private boolean gpsFirst;
	private long interval = 2000;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		locationMode = mode;
		return this;
	}

	public AMapLocationClientOption setNeedAddress(boolean need) {
		needAddress = need;
		return this;
	}

	/** Whether a GPS fix is preferred to a network one. */
	public AMapLocationClientOption setGpsFirst(boolean first) {
		gpsFirst = first;
		return this;
	}

	/** Milliseconds between two reports. */
	public AMapLocationClientOption setInterval(long millis) {
		interval = millis;
		return this;
	}

	boolean isGpsFirst() {
		return gpsFirst;
	}

	long getInterval() {
		return interval;
	}
}
