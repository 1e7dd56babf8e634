// Stand-in for the AMap location SDK: answers the system's last known location (GPS, then network) to the listener.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/** startLocation answers once, on the main thread; stopLocation drops an answer not yet given. */
public class AMapLocationClient {

    private static final int ERROR_NO_LOCATION = 12;

    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private volatile AMapLocationListener mListener;

    private final Runnable mDeliver = new Runnable() {
        @Override
        public void run() {
            AMapLocationListener l = mListener;
            if (l != null) {
                AMapLocation loc = getLastKnownLocation();
                l.onLocationChanged(loc != null ? loc
                        : new AMapLocation(ERROR_NO_LOCATION, "no location permission or no location known"));
            }
        }
    };

    public AMapLocationClient(Context context) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
    }

    /** Nothing to apply: the answer is the system's last known location whatever the mode. */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        mMain.removeCallbacks(mDeliver);
        mMain.post(mDeliver);
    }

    public void stopLocation() {
        mMain.removeCallbacks(mDeliver);
    }

    /** The system's last known fix from GPS, else from the network provider; null when none or no permission. */
    public AMapLocation getLastKnownLocation() {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String p : providers) {
            try {
                Location l = lm.getLastKnownLocation(p);
                if (l != null) {
                    return new AMapLocation(l);
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission for this provider, or no such provider: try the next
            }
        }
        return null;
    }
}
