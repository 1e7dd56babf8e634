// Stand-in for the AMap location SDK: location settings (kept; the client reads the system's last known fix).
package com.amap.api.location;

public class AMapLocationClientOption {

    private AMapLocationMode mMode = AMapLocationMode.Hight_Accuracy;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        mMode = mode;
        return this;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
