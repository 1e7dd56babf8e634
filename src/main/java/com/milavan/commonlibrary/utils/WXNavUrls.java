/*
 * Constant navigation URLs used as route targets; most share the NAV_PREFIX scheme and path, while
 * the entrust-order page is a plain http address.
 */
package com.milavan.commonlibrary.utils;

public class WXNavUrls {

    /**
     * Every constant below except the entrust-order URL starts with this prefix, followed by a
     * page name such as "stationSendDetail".
     */
    public static final String NAV_PREFIX = "guoguo://go/";

    /**
     * 委托下单
     */
    public static final String NAV_URL_ENTRUST_ORDER = "http://milavan.com/entrust_order";

    /**
     * 寄包裹列表
     */
    public static final String NAV_URL_STATION_SEND_PACKAGE = "guoguo://go/sendPackageFromStation";

    /**
     * 寄裹记录
     */
    public static final String NAV_URL_STATION_SEND_RECORD = "guoguo://go/stationSentRecord";

    /**
     * 驿站寄记录详情
     */
    public static final String NAV_URL_STATION_SEND_DETAIL = "guoguo://go/stationSendDetail";

    /**
     * 附近驿站选择列表
     */
    public static final String NAV_URL_SELECT_NEARBY_STATION_GO = "guoguo://go/selectNearbyStation";

    /**
     * 查找驿站选择列表
     */
    public static final String NAV_URL_FIND_SELECT_NEARBY_STATION_GO = "guoguo://go/findSelectStation";
}
