// Stand-in for the Alipay SDK: no payment service on this host, so every payment answers "cancelled by user" (6001).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /** Answers at once: resultStatus "6001", memo, result "". Nothing is paid. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Log.i("PayTask", "payV2: no payment service here, answering cancelled");
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消");
        result.put("result", "");
        return result;
    }
}
