/*
 * A hook run before SDK login for a given scene, reporting through its callback.
 */
package com.milavan.cnlogin.biz.common.filter;

public interface PreSdkLoginFilter {
    /**
     * 需要在SDK登录之前执行的回调
     */
    void execute(String scence,PreSdkLoginFilterCallback callback);
}
