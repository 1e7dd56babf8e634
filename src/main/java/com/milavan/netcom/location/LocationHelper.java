/*
 * Gets one device location fix and keeps its coordinates as strings in static fields.
 * getLocationInfo first checks the stored latitude and the system location switch, then calls
 * requestAppLocation. That method caches the LocationManager, picks the network or GPS provider
 * and registers one shared listener. On the first fix the listener passes the location to the
 * latest callback and unregisters itself. The callback converts the coordinates through GPSUtil
 * and stores them, after which later getLocationInfo calls return early. All state is static and
 * shared by every caller.
 */
package com.milavan.netcom.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.milavan.netcom.core.ContextUtil;
import com.milavan.android.log.CNLog;
import com.milavan.netcom.permission.PermissionsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * LocationHelper: location gps 获取辅助类
 *
 */
public class LocationHelper {

	// 定位权限
	public static String[] LOCATION = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION };
	public static final int PERMISSION_LOCATION_REQUEST_CODE = 1;

	/**
	 * Created lazily from the Context given to the first requestAppLocation call and reused by
	 * every later call.
	 */
	private static LocationManager locationManager;
	/**
	 * Built once by initLocationListener, so each request registers the same object and a single
	 * removeUpdates call cancels it.
	 */
	private static LocationListener mLocationListener;
	/**
	 * Only the latest callback is kept; calling requestAppLocation again before a fix arrives
	 * replaces the earlier callback, which then never fires.
	 */
	private static OnLocationCallBack mLocationCallBack;

	/**
	 * Passed to requestLocationUpdates, which reads them as milliseconds (20000) and meters (30).
	 */
	private static final int MIN_TIME = 20 * 1000;
	private static final int MIN_DISTANCE = 30;
	/**
	 * Null until the first converted fix is stored; a non-empty latitude makes getLocationInfo
	 * skip locating.
	 */
	private static String locationLat, locationLng;

	private static final String TAG = "LocationHelper";

	public static String getLocationLat() {
		return locationLat;
	}

	public static String getLocationLng() {
		return locationLng;
	}

	public static void setLocationLat(String locationLat) {
		LocationHelper.locationLat = locationLat;
	}

	public static void setLocationLng(String locationLng) {
		LocationHelper.locationLng = locationLng;
	}

	/**
	 * 判断手机系统定位是否打开
	 *
	 * @return
	 */
	public static boolean isLocationEnabled() {
		Context context = ContextUtil.getContext();
		// LOCATION_MODE exists only from KitKat on; older releases expose only the list of allowed
		// providers.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int mode = Settings.Secure.LOCATION_MODE_OFF;
			try {
				mode = Settings.Secure.getInt(context.getContentResolver(),
						Settings.Secure.LOCATION_MODE);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
				// A missing setting is treated as location switched off.
				return false;
			}
			return mode != Settings.Secure.LOCATION_MODE_OFF;
		} else {
			String locationProviders = Settings.Secure.getString(
					context.getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			// A null or empty provider list means no provider is allowed.
			return !TextUtils.isEmpty(locationProviders);
		}
	}

	/**
	 * 指定网络，以及网络定位的经纬度
	 *
	 * @param context
	 *            上下文
	 * @param callBack
	 *            定位回调
	 */
	@SuppressLint("MissingPermission")
	public static void requestAppLocation(Context context,
			OnLocationCallBack callBack) {
		if (locationManager == null) {
			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
		}
		// If no LocationManager is available, nothing is registered and the callback is never
		// called.
		if (locationManager == null) {
			return;
		}
		mLocationCallBack = callBack;
		List<String> providers = locationManager.getProviders(true);
		// When no provider is reported as enabled, both are assumed, so the network branch below
		// is always taken in that case.
		if (providers == null || providers.size() == 0) {
			providers = new ArrayList<>(2);
			providers.add(LocationManager.NETWORK_PROVIDER);
			providers.add(LocationManager.GPS_PROVIDER);
		}
		// 判断是否有权限
		if (PermissionsUtil.hasPermission(context, LOCATION)) {
			initLocationListener();
			try {
				// Only one provider is registered: network is preferred, and GPS is used only when
				// network is missing from the list.
				if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
					CNLog.d(TAG, " registerLocation start provider NETWORK");
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, MIN_TIME,
							MIN_DISTANCE, mLocationListener);
				} else if (providers.contains(LocationManager.GPS_PROVIDER)) {
					CNLog.d(TAG, " registerLocation start provider GPS");
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, MIN_TIME,
							MIN_DISTANCE, mLocationListener);
				}
			} catch (Exception e) {
				// Registration failures are only logged; the callback is not told about them.
				CNLog.e(TAG, "registerLocation error: " + e.getMessage());
			}
		}
	}

	/**
	 * 创建定位监听，收到一次定位后即取消更新
	 */
	@SuppressLint("MissingPermission")
	private static void initLocationListener() {
		// Returning early keeps a single listener instance, so the removeUpdates call in
		// onLocationChanged always matches what was registered.
		if (mLocationListener != null) {
			return;
		}
		mLocationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				CNLog.d(TAG, " onLocationChanged. ");
				if (locationManager == null) {
					return;
				}
				if (mLocationCallBack != null) {
					mLocationCallBack.locationCallBack(location);
				}
				// Unregistering after the first fix makes each request one-shot; later fixes need
				// another requestAppLocation call.
				locationManager.removeUpdates(mLocationListener);
			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
				CNLog.d(TAG, " onStatusChanged. provider: " + provider
						+ ";status: " + status);
			}

			@Override
			public void onProviderEnabled(String provider) {
				CNLog.d(TAG, " onProviderEnabled. provider: " + provider);
			}

			@Override
			public void onProviderDisabled(String provider) {
				CNLog.d(TAG, " onProviderDisabled. provider: " + provider);
			}
		};
	}

	/**
	 * 定位回调
	 *
	 *
	 */
	public interface OnLocationCallBack {
		/**
		 * Called at most once per registration with the first fix; the lambda in getLocationInfo
		 * still ignores a null location.
		 */
		public void locationCallBack(Location location);
	}

	/**
	 * 获取经纬度的信息
	 */
	public static void getLocationInfo() {
		// 经纬度不为空时，不需要执行定位操作
		if (!TextUtils.isEmpty(LocationHelper.getLocationLat())) {
			// Once a latitude is stored it is never refreshed by this method.
			return;
		}
		if (!isLocationEnabled()) {
			CNLog.e(TAG, "没有开启手机定位...");
			return;
		}
		requestAppLocation(ContextUtil.getContext(), location -> {
			if (location == null) {
				return;
			}
			// items[0] is stored as the latitude and items[1] as the longitude, each turned into a
			// string by concatenation, so 30.25 becomes "30.25".
			double[] items = GPSUtil.gps84_To_Gcj02(location.getLatitude(),
					location.getLongitude());
			LocationHelper.setLocationLat(items[0] + "");
			LocationHelper.setLocationLng(items[1] + "");
		});
	}

}
