/*
 * Stand-in for the AMap (Gaode) location SDK's listener (the SDK is not available).
 */
package com.amap.api.location;

/**
 * Told of each location report of an AMapLocationClient, on the main thread.
 */
public interface AMapLocationListener {

	void onLocationChanged(AMapLocation location);
}
