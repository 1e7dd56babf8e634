package com.mobile.auth.cmcc;

import android.content.Context;

import com.mobile.auth.device.DeviceInfo;
import com.mobile.auth.gatewayauth.ErrorReporter;
import com.mobile.auth.sdk.SdkConfigManager;

public class CarrierConfigReader {
    /**
     * Reads the numeric value from the carrier SDK, falling back to {@code sdkType} when it cannot be read.
     */
    public static int getSdkIntConfig(Context context, int sdkType) {
        int result = 0;
        try {
            try {
                SdkConfigManager.getInstance(context).init(context);
                result = Integer.parseInt(DeviceInfo.getInstance().getConfigValue(false));
            } catch (Exception e) {
                result = sdkType;
                e.toString();
            }
            return result;
        } catch (Throwable th) {
            try {
                ErrorReporter.report(th);
                return -1;
            } catch (Throwable th2) {
                ErrorReporter.report(th2);
                return -1;
            }
        }
    }

    /**
     * Reads the text value from the carrier SDK, or {@code null} when it cannot be read.
     */
    public static String getSdkStringConfig(Context context) {
        try {
            String result = null;
            try {
                SdkConfigManager.getInstance(context).init(context);
                result = DeviceInfo.getConfigText();
            } catch (Exception e) {
                e.toString();
            }
            return result;
        } catch (Throwable th) {
            try {
                ErrorReporter.report(th);
                return null;
            } catch (Throwable th2) {
                ErrorReporter.report(th2);
                return null;
            }
        }
    }

}
