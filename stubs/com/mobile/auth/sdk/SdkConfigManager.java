// Stand-in for the number-auth SDK's config manager: init keeps the application context, no carrier config is fetched.
package com.mobile.auth.sdk;

import android.content.Context;

public class SdkConfigManager {
    private static SdkConfigManager sInstance;
    private Context mContext;

    public static synchronized SdkConfigManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SdkConfigManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }
}
