// Stand-in for the carrier number-auth SDK (one-key login over the SIM's carrier gateway). This host has no SIM or carrier network:
// checkEnvAvailable is false and every mask-phone or token request fails with NO_CARRIER_NETWORK.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public class PhoneNumberAuthHelper {

    public static final String NO_CARRIER_NETWORK = "600008";
    private static final String FAIL_JSON = "{\"code\":\"" + NO_CARRIER_NETWORK + "\",\"msg\":\"no carrier network\"}";

    private static PhoneNumberAuthHelper instance;

    private final Reporter reporter = new Reporter();
    private String authSDKInfo;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        return instance;
    }

    public void setAuthSDKInfo(String secretKey) {
        this.authSDKInfo = secretKey;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public boolean checkEnvAvailable() {
        return false;
    }

    public boolean isNeedUpdateMaskPhone() {
        return true;
    }

    public void getLoginMaskPhone(int timeout, OnLoginPhoneListener listener) {
        if (listener != null) {
            listener.onGetFailed(FAIL_JSON);
        }
    }

    public void getLoginToken(int timeout, TokenResultListener listener) {
        if (listener != null) {
            listener.onTokenFailed(FAIL_JSON);
        }
    }

    public static class Reporter {
        private boolean loggerEnable;
        private String logExtension;

        public void setLoggerEnable(boolean enable) {
            loggerEnable = enable;
        }

        public void setLogExtension(String extension) {
            logExtension = extension;
        }
    }
}
