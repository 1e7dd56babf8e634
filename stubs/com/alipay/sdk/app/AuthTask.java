// Stand-in for the Alipay SDK: no authorisation service on this host, so every auth answers "cancelled by user" (6001).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    private final Activity mActivity;

    public AuthTask(Activity activity) {
        mActivity = activity;
    }

    /** Answers at once: resultStatus "6001", memo, result "". No auth code is given. */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Log.i("AuthTask", "authV2: no authorisation service here, answering cancelled");
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消");
        result.put("result", "");
        return result;
    }
}
