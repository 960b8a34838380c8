/*
 * Stand-in for the AMap (Gaode) location SDK's client (the SDK is not available): reports the
 * platform LocationManager's last known location at the option's interval.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * After startLocation, tells the listener on the main thread at once and then every interval
 * the last known location of the GPS and network providers (GPS first when the option says so,
 * else the newer of the two). Without a location it reports error 1, without the location
 * permission error 2.
 */
public class AMapLocationClient {

	/** No provider has a last known location. */
	static final int ERROR_NO_LOCATION = 1;
	/** The app may not read the location. */
	static final int ERROR_NO_PERMISSION = 2;

	private static final String TAG = "AMapLocationClient";

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private boolean started;

	private final Runnable reportTask = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			AMapLocation location = lastKnownLocation();
			if (listener != null) {
				listener.onLocationChanged(location);
			}
			if (started) {
				long interval = option.getInterval();
				handler.postDelayed(this, interval > 0 ? interval : 2000);
			}
		}
	};

	public AMapLocationClient(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	public void setLocationListener(AMapLocationListener locationListener) {
		listener = locationListener;
	}

	public void setLocationOption(AMapLocationClientOption locationOption) {
		option = locationOption != null ? locationOption : new AMapLocationClientOption();
	}

	public void startLocation() {
		if (started) {
			return;
		}
		started = true;
		handler.post(reportTask);
	}

	public void stopLocation() {
		started = false;
		handler.removeCallbacks(reportTask);
	}

	/** Stops for good; the listener is dropped. */
	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private AMapLocation lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return new AMapLocation(ERROR_NO_LOCATION, "no location service", "LocationManager missing");
		}
		boolean denied = false;
		Location gps = null;
		Location network = null;
		try {
			// Only the cached last location is read and no provider is asked for a new fix, unlike
			// the AMap client, which locates actively.
			gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (SecurityException e) {
			denied = true;
		} catch (IllegalArgumentException e) {
			Log.d(TAG, "no GPS provider");
		}
		try {
			network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			denied = true;
		} catch (IllegalArgumentException e) {
			Log.d(TAG, "no network provider");
		}
		Location best;
		if (gps == null) {
			best = network;
		} else if (network == null || option.isGpsFirst()) {
			best = gps;
		} else {
			best = gps.getTime() >= network.getTime() ? gps : network;
		}
		if (best != null) {
			return new AMapLocation(best);
		}
		if (denied) {
			return new AMapLocation(ERROR_NO_PERMISSION, "no location permission",
					"ACCESS_FINE_LOCATION / ACCESS_COARSE_LOCATION not granted");
		}
		return new AMapLocation(ERROR_NO_LOCATION, "no location yet",
				"neither GPS nor network has a last known location");
	}
}
