/*
 * Looks up a key name stored under "unitIdKey" in a session's ext map. A null session gives null;
 * a missing or empty value gives the fixed default key and an error log.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.x.utils;

import android.text.TextUtils;
import android.util.Log;

import com.milavan.cnlogin.biz.session.model.SessionInfo;

public class CnmXUtils {
    private static final String UNIT_ID_KEY_KEY = "unitIdKey";

    private static final String UNIT_ID_KEY = "x-cn-member-router-id";
    public static String getUnitIdKey(SessionInfo sessionInfo) {
        if(sessionInfo == null){
            return null;
        }

        // The value is cast to String, so a non-string entry under this key throws rather than
        // falling back.
        String unitIdKey = (String) sessionInfo.getExt().get(UNIT_ID_KEY_KEY);
        if (TextUtils.isEmpty(unitIdKey)) {
            unitIdKey = UNIT_ID_KEY;
            Log.e("unit_api", "unitIdKey is empty");
        }
        return unitIdKey;
    }
}
