/*
 * Reads and builds event trace ids. getApiRefer reads the stored eventTrace value from the shared
 * "userinfo" preferences, opened in multi-process mode. generateTraceId composes a new id from the
 * event, the device utdid, Unix seconds and an optional user id. Refer is a serializable holder
 * for an event's name, error details, user and site.
 */
package com.milavan.cnlogin.base.utils.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;

import java.io.Serializable;

public class TraceUtil {
    public static final String TAG = "loginsdk.ApiReferer";

    public static String getApiRefer() {
        // Stays empty when there is no application context or no stored trace.
        String trace = "";
        if (DataProviderFactory.getDataProvider().getApplicationContext() != null) {
            SharedPreferences sp = DataProviderFactory.getDataProvider().getApplicationContext().getSharedPreferences(
                    "userinfo", Context.MODE_MULTI_PROCESS);
            trace = sp.getString("eventTrace", "");
        }

        return trace;
    }


    public static String generateTraceId(String event, String userId) {
        if (TextUtils.isEmpty(event)) {
            // Without an event no id is built, and callers get an empty string.
            return "";
        }

        String utDid = DataProviderFactory.getDataProvider().getUtdid();
        long timestamp = System.currentTimeMillis() / 1000;

        String etrace = event + "_" + utDid + "_" + timestamp;
        if (!TextUtils.isEmpty(userId)) {
            // Underscores are stripped so the user id stays one "_"-separated field; for example,
            // event "login" and user "a_b" give "login_<utdid>_<seconds>_ab".
            etrace += "_" + userId.replaceAll("_", "");
        }
        return etrace;
    }

    public static class Refer implements Serializable {
        public String eventName;
        public String errorCode;
        public String errorMessage;
        public String userId;
        public String site;

        public Refer() {
        }

        public Refer(String eventName) {
            this.eventName = eventName;
        }

    }
}
