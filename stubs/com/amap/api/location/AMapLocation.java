// Stand-in for the AMap location SDK: a location with AMap's error code (0 ok, 12 no permission or no location).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final int mErrorCode;
    private final String mErrorInfo;

    AMapLocation(Location location) {
        super(location);
        mErrorCode = 0;
        mErrorInfo = "success";
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        mErrorCode = errorCode;
        mErrorInfo = errorInfo;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }
}
