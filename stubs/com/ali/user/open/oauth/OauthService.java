// Stand-in for the member (OAuth/UCC) login SDK: OAuth with a third-party app. That app (Alipay, Taobao) is not on this host, so every
// authorization ends in onFail with NOT_AVAILABLE.
package com.ali.user.open.oauth;

import android.app.Activity;

import java.util.Map;

public class OauthService {

    public static final int NOT_AVAILABLE = 10010;

    public void oauth(Activity activity, String platform, OauthCallback callback) {
        oauth(activity, platform, null, callback);
    }

    public void oauth(Activity activity, String platform, Map<String, String> params, OauthCallback callback) {
        if (callback != null) {
            callback.onFail(platform, NOT_AVAILABLE, platform + " is not installed");
        }
    }
}
