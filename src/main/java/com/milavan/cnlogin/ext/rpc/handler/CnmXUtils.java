/*
 * Picks the header name for the unit-router header from the session's ext map. It falls back to
 * x-cn-member-router-id when no name is stored there.
 */
package com.milavan.cnlogin.ext.rpc.handler;

import android.text.TextUtils;
import android.util.Log;

import com.milavan.cnlogin.biz.session.model.SessionInfo;

public class CnmXUtils {

    private static final String UNIT_ID_KEY = "x-cn-member-router-id";
    private static final String UNIT_ID_KEY_KEY = "unitIdKey";

    public static String getUnitIdKey(SessionInfo sessionInfo) {
        if (sessionInfo == null) {
            return null;
        }
        Object object = sessionInfo.getExt().get(UNIT_ID_KEY_KEY);
        // The cast throws ClassCastException if ext holds a non-String value under unitIdKey. An
        // empty string takes the fallback the same way null does.
        String unitIdKey = (String) object;
        if (TextUtils.isEmpty(unitIdKey)) {
            Log.e("unit_api", "unitIdKey is empty");
            unitIdKey = UNIT_ID_KEY;
        }
        return unitIdKey;
    }
}
