package com.milavan.android.cnweexsdk.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the option object that a hybrid call hands back to its page.
 */
public class CNWXBaseCallBack {

    public static Map<String, Object> getCallBackOption(String code, Object data, String message, boolean success,
                                                        Map<String, Object> extra) {
        Map<String, Object> option = new HashMap<>();
        if (extra != null) {
            option.putAll(extra);
        }
        option.put("code", code);
        option.put("data", data);
        option.put("message", message);
        option.put("success", success);
        return option;
    }
}
