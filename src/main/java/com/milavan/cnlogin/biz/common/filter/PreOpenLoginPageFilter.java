/*
 * A hook that runs before a login or registration page opens. It returns the Intent to use through
 * the callback, and that Intent may be the given one or a new one.
 */
package com.milavan.cnlogin.biz.common.filter;

import android.content.Context;
import android.content.Intent;

import com.milavan.cnlogin.base.basic.DataCallback;

public interface PreOpenLoginPageFilter {
    /**
     * 对登录注册页面需要做额外的处理时，或（例如，需要预先登录，校验账号等）或（入参Intent覆盖，或新建Intent）
     *
     *
     * @param sourceActivity
     * @param sourceIntent
     * @param callback
     */
    void handleIntent(Context sourceActivity, Intent sourceIntent,DataCallback<Intent> callback);
}
