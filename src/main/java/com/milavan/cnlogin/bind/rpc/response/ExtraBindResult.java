/*
 * Result of the bind RPC, filled by fastjson from the response. @Keep preserves field names for
 * that mapping.
 */
package com.milavan.cnlogin.bind.rpc.response;

import android.support.annotation.Keep;

@Keep
public class ExtraBindResult {

    /**
     * Stays false when the response omits the key.
     */
    public boolean bound = false;

    public String avatar;

    public String thirdNick;

    public String openId;

    public int stationId;

    public long userId;

    public String scene;

    public String changeBindToken;

    /**
     * 当前已登录账号三方平台类型
     */
    public String snsPlatform;
    /**
     * 当前已登录账号三方平台类型描述
     */
    public String snsPlatformDesc;
    /**
     * 拿到的新token
     */
    public String trustLoginToken;

    public String messageExtra;

    public String bindId;
}
