// Stand-in for the Alipay SDK: no authorisation service on this host, so every auth answers "cancelled by user" (6001),
// unless -Dalipay.authResult gives the Alipay app's grant (auth_code=...&target_id=...&scope=...): then "9000" with it.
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

    /** Answers at once: resultStatus "9000" with the grant that alipay.authResult sets, else "6001", result "". */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        String granted = System.getProperty("alipay.authResult");
        if (granted != null) {
            Map<String, String> result = new HashMap<String, String>();
            result.put("resultStatus", "9000");
            result.put("result", granted);
            return result;
        }
        Log.i("AuthTask", "authV2: no authorisation service here, answering cancelled");
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消");
        result.put("result", "");
        return result;
    }
}
