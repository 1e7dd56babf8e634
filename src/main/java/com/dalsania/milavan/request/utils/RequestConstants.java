/*
 * Shared string keys for stat and request tags, event outcome codes and remote-config lookups.
 */
package com.dalsania.milavan.request.utils;

public class RequestConstants {


    public static final String MTOP_STAT = "MTOP_STAT";
    public static final String MTOP_REQUEST = "MTOP_REQUEST";

    /**
     * Compare outcomes against these constants rather than literals, because the success code is
     * not the plain word its name suggests.
     */
    public static final String EVENT_FAIL = "FAILED";
    public static final String EVENT_SUCCESS = "NODE_EVENT_SUCCESS_CODE";

    // Remote config (Orange) group and keys read by MilavanAccountSupport.
    public static final String COMMON_GROUP = "request_common";
    public static final String MTOP_API_NAME_SUFFIX_BLACK_LIST = "mtop_api_name_suffix_black_list";
    public static final String MTOP_API_NAME_SHIFT_KV = "mtop_api_name_shift_kv";
}
