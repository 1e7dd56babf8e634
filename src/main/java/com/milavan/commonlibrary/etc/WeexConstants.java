/*
 * String result codes and the field names "code" and "data" for responses, plus two integer
 * request types.
 */
package com.milavan.commonlibrary.etc;

public class WeexConstants {
    public final static String WEEX_RESPONSE_CODE_SUCCESS = "HY_SUCCESS";
    public final static String WEEX_RESPONSE_CODE_FAILED = "HY_FAILED";
    public final static String WEEX_RESPONSE_CODE_NO_HANDLER = "HY_NO_HANDLER";
    public final static String WEEX_RESPONSE_CODE_NO_PERMISSION = "HY_NO_PERMISSION";
    public final static String WEEX_RESPONSE_CODE_PARAM_ERR = "HY_PARAM_ERR";
    public final static String WEEX_RESPONSE_CODE_EXCEPTION = "HY_EXCEPTION";
    public final static String WEEX_RESPONSE_CODE_CLOSED = "HY_CLOSED";

    public final static String WEEX_RESPONSE_CODE = "code";
    public final static String WEEX_RESPONSE_DATA = "data";

    /**
     * These request types are six-digit values, so they do not overlap the five-digit codes in
     * LibConstant.
     */
    public final static int REQUEST_TYPE_COMMON_MTOP = 100000;
    public final static int REQUEST_TYPE_COMMON_CANCEL = 100001;
}
