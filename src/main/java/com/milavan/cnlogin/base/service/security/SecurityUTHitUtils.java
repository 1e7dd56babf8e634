/*
 * Sends a tracking event for the given page with errorCode and cause as parameters; any exception
 * is printed and swallowed.
 */
package com.milavan.cnlogin.base.service.security;

import com.milavan.cnlogin.base.utils.ut.UserTrackAdapter;

import java.util.HashMap;
import java.util.Map;

public class SecurityUTHitUtils {

    public static void utHit(String errorCode, String cause, String pageName) {

        try {
            Map<String, String> params = new HashMap<String, String>();

            // String concatenation turns a null code or cause into the text null instead of
            // leaving the entry out.
            params.put("errorCode", "" + errorCode);
            params.put("cause", "" + cause);

            UserTrackAdapter.sendUT("", pageName, null, null, params);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
