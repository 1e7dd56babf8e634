// Stand-in for the UTDID SDK: a device id that stays the same for this install, kept in SharedPreferences.
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class UTDevice {

    private static final String PREFS = "utdid_stand_in";
    private static final String KEY = "utdid";

    /** 24 characters of URL-safe base64; null when context is null. */
    public static synchronized String getUtdid(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY, null);
        if (id == null) {
            byte[] b = new byte[18];
            new SecureRandom().nextBytes(b);
            id = Base64.encodeToString(b, Base64.NO_WRAP | Base64.URL_SAFE);
            sp.edit().putString(KEY, id).commit();
        }
        return id;
    }
}
