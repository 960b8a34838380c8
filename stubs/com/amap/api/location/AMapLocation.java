/*
 * Stand-in for the AMap (Gaode) location SDK's location (the SDK is not available): a platform
 * Location with the AMap getters the app reads.
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * One report of an AMapLocationClient. Error code 0 means a fix (latitude, longitude and so on
 * come from the platform Location); otherwise getErrorInfo tells why there is none. The stand-in
 * looks up no addresses, so the address fields are empty strings.
 */
public class AMapLocation extends Location {

	/** Location type of a fix from the GPS provider. */
	static final int TYPE_GPS = 1;
	/** Location type of a fix from any other provider. */
	static final int TYPE_NETWORK = 2;

	private int errorCode;
	private String errorInfo = "success";
	private String locationDetail = "";
	private int locationType;

	/** A fix: copies the platform location. */
	AMapLocation(Location location) {
		super(location);
		if (getProvider() == null) {
			// Callers compare the provider's name, so it is never null.
			setProvider("lbs");
		}
		locationType = LocationManager.GPS_PROVIDER.equalsIgnoreCase(getProvider())
				? TYPE_GPS : TYPE_NETWORK;
	}

	/** No fix. */
	AMapLocation(int errorCode, String errorInfo, String locationDetail) {
		super("lbs");
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
		this.locationDetail = locationDetail;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public String getLocationDetail() {
		return locationDetail;
	}

	/** 1 for a GPS fix, 2 for a network fix, 0 for none. */
	public int getLocationType() {
		return locationType;
	}

	/** Satellites in use, as the platform location's extras tell; 0 if they do not. */
	public int getSatellites() {
		Bundle extras = getExtras();
		return extras == null ? 0 : extras.getInt("satellites", 0);
	}

	public String getCountry() {
		return "";
	}

	public String getProvince() {
		return "";
	}

	public String getCity() {
		return "";
	}

	public String getCityCode() {
		return "";
	}

	public String getDistrict() {
		return "";
	}

	public String getAdCode() {
		return "";
	}

	public String getAddress() {
		return "";
	}

	public String getPoiName() {
		return "";
	}
}
