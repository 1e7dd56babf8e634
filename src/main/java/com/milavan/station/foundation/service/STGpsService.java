/*
 * Wraps the AMap location client as a lazily created singleton. init builds the client once, in
 * high-accuracy mode. getLoc returns the client's last known fix and, when there is none, starts a
 * background update with no listener. getLocAsync starts one update, stops the client on the first
 * result and passes it to the caller. Until init has run with a non-null context, the query
 * methods log and return null or do nothing.
 */
package com.milavan.station.foundation.service;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

public class STGpsService {
    private static final String TAG = STGpsService.class.getSimpleName();

    //定位类
    private AMapLocationClient mLocationClient = null;
    //定位类配置
    private AMapLocationClientOption mLocationOption = null;
    //是否已经初始化
    private boolean isInit;
    //单例对象
    protected static STGpsService mInstance;

    /**
     * Creates the instance on first call only; later calls return the same object, so the init
     * flag and client are shared by every caller.
     */
    public static STGpsService getInstance() {
        if (mInstance == null) {
            mInstance = new STGpsService();
        }
        return mInstance;
    }

    public void init(Context context) {
        if (isInit) {
            Log.i(TAG, "已经初始化了");
            return;
        }
        if (context == null) {
            Log.e(TAG, "context 传参错误");
            return;
        }
        // The flag is set before the client exists; both are written in the same call, so a later
        // caller never sees isInit true with a null client.
        isInit = true;
        mLocationClient = new AMapLocationClient(context);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationClient.setLocationOption(mLocationOption);
    }

    /**
     * 同步的方法，如果没有最近的位置，则开始异步更新定位
     */
    public AMapLocation getLoc() {
        if (!isInit) {
            Log.i(TAG, "请先初始化");
            return null;
        }
        // May be null when the client has no cached fix, for example right after init.
        AMapLocation location = mLocationClient.getLastKnownLocation();
        if (location == null) {
            // The background request has no listener, so its result is not returned here; this
            // call still returns null.
            getLocAsync(null);
        }
        return location;
    }
    /**
     * 异步的获取位置
     */
    public void getLocAsync(final OnLocatedListener listener) {
        if (!isInit) {
            Log.i(TAG, "请先初始化");
            return;
        }
        // Each call replaces the listener, so if two requests overlap, only the most recent caller
        // is notified.
        mLocationClient.setLocationListener(location -> {
            // Stopping before notifying makes each request deliver a single fix rather than a
            // continuous stream.
            mLocationClient.stopLocation();
            if (listener != null) {
                listener.onLocated(location);
            }
        });
        mLocationClient.startLocation();
    }

    /**
     * 定位回调
     */
    public interface OnLocatedListener {
        void onLocated(AMapLocation location);
    }

}
