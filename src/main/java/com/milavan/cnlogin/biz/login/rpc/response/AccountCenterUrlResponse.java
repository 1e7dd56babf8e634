/*
 * A response whose h5Url and errorMessage start null and whose success starts false until filled
 * in.
 */
package com.milavan.cnlogin.biz.login.rpc.response;

import android.support.annotation.Keep;

@Keep
public class AccountCenterUrlResponse {
    public String errorMessage = null;
    public String h5Url = null;
    public boolean success = false;
}
