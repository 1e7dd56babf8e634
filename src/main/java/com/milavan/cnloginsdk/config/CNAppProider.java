package com.milavan.cnloginsdk.config;

import com.taobao.login4android.login.DefaultTaobaoAppProvider;

import java.util.HashMap;
import java.util.Map;

/** The login SDK's app provider with the extra data that register and login requests carry. */
public class CNAppProider extends DefaultTaobaoAppProvider {
    private final Map<String, String> registerExternalData = new HashMap<>();

    public void setRegisterExternalData(String key, String value) {
        registerExternalData.put(key, value);
    }

    public Map<String, String> getRegisterExternalData() {
        return registerExternalData;
    }
}
