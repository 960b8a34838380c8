/*
 * Wraps the AMap location client, which the constructor that takes a Context starts. It asks for
 * high-accuracy, GPS-first fixes with addresses, repeating every 60 seconds. Each non-null fix
 * goes first through getLocationStr, which, for fixes not from GPS, stores the city in GDloaction
 * and in BasePreference. Then, while user info exists and InitializedData.isFlush is true, request
 * 1 is posted on InitializedData.handler. The first fix after startAmap always posts. Later fixes
 * post only when the state is 1 and isheart is true. Client, option, context and counter are all
 * static, so every instance shares one client, and onDestroy stops it and clears it.
 */
package com.zentanix;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pritetra.zentanix.util.BasePreference;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.util.MyHttpServer;
import com.pritetra.zentanix.util.PublicData;

import java.text.SimpleDateFormat;

public class Alarm_Location implements AMapLocationListener {

	/**
	 * Static and set only by the one-argument constructor; the no-argument constructor leaves
	 * whatever context an earlier instance stored.
	 */
	private static Context mContext;
	public static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public static String GDloaction = "";

	// 定位对象
	private static AMapLocationClient locationClient = null;
	// 定位对象的属性值
	private static AMapLocationClientOption locationOption = null;
	/**
	 * Counts non-null fixes since the last startAmap; 0 marks the first fix.
	 */
	public static int times = 0;

	public Alarm_Location() {

	}

	public Alarm_Location(Context mc) {

		mContext = mc;

		// 开启定位
		startAmap();

	}

	public void startAmap() {

		times = 0;
		// Each call creates a new client and overwrites the static reference; onDestroy acts on
		// the latest one only.
		locationClient = new AMapLocationClient(mContext);// 获取定位客户端对象
		locationOption = new AMapLocationClientOption();// 获取定位底层参数对象
		// 设置使用高精度定位模式
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		locationClient.setLocationListener(this);// 获取监听数据
		// 设置是否需要显示地址信息
		locationOption.setNeedAddress(true);
		// 设置是否优先使用gps
		locationOption.setGpsFirst(true);
		// 设置扫描间隔的时间，单位为毫秒
		locationOption.setInterval(1000 * 60);
		// 给客户端设置属性值
		locationClient.setLocationOption(locationOption);
		// 开启定位
		locationClient.startLocation();
	}

	public static void onDestroy() {

		if (locationClient != null) {

			// 停止定位
			locationClient.stopLocation();

			// 关闭客户端连接
			locationClient.onDestroy();

			// Clearing both references makes a second onDestroy call a no-op.
			locationClient = null;
			locationOption = null;
		}
	}

	@Override
	// 返回定位数据
	public void onLocationChanged(AMapLocation location) {

		if (location != null) {

			// The returned text is discarded; the call matters for its side effect of recording
			// the city.
			getLocationStr(location);
			if (PublicData.getInstance().getMyinfo() != null
					&& InitializedData.isFlush == true) {

				if (InitializedData.getState() == 1) {

					// Example: in state 1, fix 0 always posts and fix 3 posts only if isheart is
					// true. In any other state, only fix 0 posts.
					if (times == 0) {

						MyHttpServer.PostData(InitializedData.handler,
								1);
					} else {

						if (InitializedData.isheart == true) {

							MyHttpServer.PostData(InitializedData.handler,
									1);
						}
					}
				} else {

					if (times == 0) {

						MyHttpServer.PostData(InitializedData.handler,
								1);
					}
				}
			}

			// Incremented even when nothing was posted. If user info is still null at the first
			// fix, no later fix is treated as the first.
			times++;
		}
	}

	/**
	 * Static and synchronized, so concurrent callers take turns on the class lock while writing
	 * GDloaction and the saved preference.
	 */
	public static synchronized String getLocationStr(AMapLocation location) {

		if (null == location) {
			return null;
		}
		StringBuffer sb = new StringBuffer();

		// An error code of 0 is the success case; any other code produces the failure text with
		// the code, info and detail.
		if (location.getErrorCode() == 0) {

			sb.append("定位成功" + "\n");
			sb.append("定位类型: " + location.getLocationType() + "\n");
			sb.append("经    度    : " + location.getLongitude() + "\n");
			sb.append("纬    度    : " + location.getLatitude() + "\n");
			sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
			sb.append("提供者    : " + location.getProvider() + "\n");

			// The city is recorded only on this non-GPS branch; GPS fixes report speed, bearing
			// and satellites and leave GDloaction unchanged.
			if (location.getProvider().equalsIgnoreCase(
					"gps")) {
				// 提供者是GPS时
				sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
				sb.append("角    度    : " + location.getBearing() + "\n");
				// 获取当前提供定位服务的卫星个数
				sb.append("星    数    : " + location.getSatellites() + "\n");
			} else {
				// 提供者不是GPS时
				sb.append("国    家    : " + location.getCountry() + "\n");
				sb.append("省            : " + location.getProvince() + "\n");
				GDloaction = location.getCity(); // 记录城市

				BasePreference.saveUserLocation(GDloaction);

				sb.append("市            : " + GDloaction + "\n");
				sb.append("城市编码 : " + location.getCityCode() + "\n");
				sb.append("区            : " + location.getDistrict() + "\n");
				sb.append("区域 码   : " + location.getAdCode() + "\n");
				sb.append("地    址    : " + location.getAddress() + "\n");
				sb.append("兴趣点    : " + location.getPoiName() + "\n");
			}

		} else {
			// 定位失败
			sb.append("定位失败" + "\n");
			sb.append("错误码:" + location.getErrorCode() + "\n");
			sb.append("错误信息:" + location.getErrorInfo() + "\n");
			sb.append("错误描述:" + location.getLocationDetail() + "\n");
		}

		return sb.toString();
	}

}
