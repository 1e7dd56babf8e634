/*
 * Shared keys and scheme values for the WindVane bridge: BridgeUtil writes ERROR_CODE and
 * ERROR_MSG into error results, and WvUtils uses the external schemes and their router URLs.
 */
package com.milavan.netcom.windvane;

/**
 * windvane相关管理
 */

public class WvConstants {

    public static final String XINIAO_SCHEME = "xn";

    public static final String NETCOM_SCHEME = "netcom";

    // 外部scheme
    public static final String ALIPAY_SCHEME = "alipays";
    public static final String ALIPAY_SCHEME_ROUTER_URL = ALIPAY_SCHEME+"://platformapi/startApp";
    public static final String TAOBAO_SCHEME = "taobao";
    public static final String TAOBAO_SCHEME_ROUTER_URL = TAOBAO_SCHEME+"://h5.m.taobao.com";

    public static final int REQUEST_CODE_WV_START = 0x900;
    public static final int REQUEST_CODE_WV_END = 0x999;

    public static final String ERROR_CODE = "errorCode";
    public static final String ERROR_MSG = "errorMsg";
}
