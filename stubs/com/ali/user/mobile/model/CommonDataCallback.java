// Stand-in for the AliUser login SDK's callback with result data.
package com.ali.user.mobile.model;

import java.util.Map;

public interface CommonDataCallback {
    void onSuccess(Map<String, String> data);

    void onFail(int code, String message);
}
