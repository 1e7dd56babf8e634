// Stand-in for the carrier number-auth SDK (one-key login over the SIM's carrier gateway): the "carrier" is the phone's own SIM line number.
// With no SIM number (TelephonyManager.getLine1Number() empty or not readable) checkEnvAvailable is false and every mask-phone
// or token request fails with NO_CARRIER_NETWORK; with one it answers the masked number and a login token that names it
// (the number, Base64), which the gateway stand-in turns back into the number.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class PhoneNumberAuthHelper {

    public static final String NO_CARRIER_NETWORK = "600008";
    public static final String SUCCESS = "600000";
    private static final String FAIL_JSON = "{\"code\":\"" + NO_CARRIER_NETWORK + "\",\"msg\":\"no carrier network\"}";

    private static PhoneNumberAuthHelper instance;

    private final Reporter reporter = new Reporter();
    private Context context;
    private String authSDKInfo;
    /** The SIM number the last masked number was made from. */
    private String maskedFrom;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        if (context != null) {
            instance.context = context.getApplicationContext();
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
        return simNumber() != null;
    }

    public boolean isNeedUpdateMaskPhone() {
        String number = simNumber();
        return number == null || !number.equals(maskedFrom);
    }

    public void getLoginMaskPhone(int timeout, OnLoginPhoneListener listener) {
        String number = simNumber();
        if (number == null) {
            maskedFrom = null;
            if (listener != null) {
                listener.onGetFailed(FAIL_JSON);
            }
            return;
        }
        maskedFrom = number;
        if (listener != null) {
            LoginPhoneInfo info = new LoginPhoneInfo();
            info.setPhoneNumber(number.length() > 7
                    ? number.substring(0, 3) + "****" + number.substring(number.length() - 4) : number);
            info.setProtocolName("本机号码认证服务条款");
            info.setProtocolUrl("");
            listener.onGetLoginPhone(info);
        }
    }

    public void getLoginToken(int timeout, TokenResultListener listener) {
        String number = simNumber();
        if (listener == null) {
            return;
        }
        if (number == null) {
            listener.onTokenFailed(FAIL_JSON);
            return;
        }
        JSONObject ret = new JSONObject();
        ret.put("code", SUCCESS);
        ret.put("msg", "success");
        ret.put("token", Base64.getEncoder().encodeToString(number.getBytes(StandardCharsets.UTF_8)));
        listener.onTokenSuccess(ret.toJSONString());
    }

    /** The SIM's line number, or null when there is none or it may not be read. */
    private String simNumber() {
        if (context == null) {
            return null;
        }
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = telephony == null ? null : telephony.getLine1Number();
            if (number != null && number.startsWith("+86")) {
                number = number.substring(3);
            }
            return TextUtils.isEmpty(number) ? null : number;
        } catch (SecurityException e) {
            return null;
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
