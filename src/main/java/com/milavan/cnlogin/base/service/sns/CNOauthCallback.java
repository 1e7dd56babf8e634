package com.milavan.cnlogin.base.service.sns;

import java.util.Map;

/**
 * Hears how a third-party authorization or bind ended.
 */
public interface CNOauthCallback {

    void onSuccess(String action, Map data);

    void onFail(String action, int code, String message);
}
