/*
 * JSON body of a third-party bind request. @Keep keeps the class and its field names through code
 * shrinking, so the serialized keys stay the same.
 */
package com.milavan.cnlogin.bind.rpc.request;

import android.support.annotation.Keep;

@Keep
public class ExtraMilavanBindRequest {

    /**
     * Filled from the site id in SnsBindTask.
     */
    public int tenantId;

    public String thirdBindToken;

    public String appName;

    public String openId;

    public String snsPlatform;

    public String thirdNick;

    public long hid;

    public int bindType;

    public String thirdPartId;

    public String extraBindManageFrom;

    /**
     * 待绑定账号头像
     */
    public String headUrl;

    /**
     * 待绑定的老三方标示
     */
    public String oldThirdPartId;

}
