/*
 * A field-only @Keep object carrying an action type, site, verification token, user, strategy,
 * device token key and login id.
 */
package com.milavan.cnlogin.biz.login.rpc.request;

import android.support.annotation.Keep;

@Keep
public class VerifyParam {
    public String actionType;
    public int fromSite;
    public String ivToken;
    public String userId;
    public String assignStrategy;
    public String deviceTokenKey;
    public String loginId;
}
