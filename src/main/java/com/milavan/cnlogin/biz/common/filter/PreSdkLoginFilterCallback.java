/*
 * Reports whether the pre-SDK-login step succeeded, or failed with a code.
 */
package com.milavan.cnlogin.biz.common.filter;

import java.util.Map;

public interface PreSdkLoginFilterCallback {

    void onSuccess();

    void onFail(int errorCode, Map<String,String> extendsInfo);
}
