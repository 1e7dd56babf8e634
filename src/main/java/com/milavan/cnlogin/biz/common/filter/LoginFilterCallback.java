/*
 * Reports a login filter's result: success, or a code with extra info.
 */
package com.milavan.cnlogin.biz.common.filter;

import java.util.Map;

public interface LoginFilterCallback {

    void onSuccess();

    void onFail(int errorCode, Map<String,String> extendsInfo);
}
