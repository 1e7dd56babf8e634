// Stand-in for the AMap location SDK: receives each location (or its error).
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
