/*
 * A @Keep holder for a token string and a URL string.
 */
package com.milavan.cnlogin.biz.login.rpc.response;

import android.support.annotation.Keep;

@Keep
public class GetVerifyUrlReturnData {
    public String token;
    public String url;
}
