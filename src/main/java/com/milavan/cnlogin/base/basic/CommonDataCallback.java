/*
 * Reports an outcome either as a map of extra string values or as an int code with a message.
 */
package com.milavan.cnlogin.base.basic;

import java.util.Map;

public interface CommonDataCallback {
    void onSuccess(Map<String, String> extra);

    void onFail(int code, String msg);
}
