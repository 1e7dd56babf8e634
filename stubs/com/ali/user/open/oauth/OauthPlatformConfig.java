// Stand-in for the member (OAuth/UCC) login SDK: the app credentials by OAuth platform.
package com.ali.user.open.oauth;

import java.util.HashMap;
import java.util.Map;

public class OauthPlatformConfig {

    private static final Map<String, AppCredential> CONFIGS = new HashMap<String, AppCredential>();

    public static synchronized void setOauthConfig(String platform, AppCredential credential) {
        CONFIGS.put(platform, credential);
    }

    public static synchronized AppCredential getOauthConfigByPlatform(String platform) {
        return CONFIGS.get(platform);
    }
}
