/*
 * Defines distinct error codes, 1001 to 1003, for failures while handling a navigation scheme.
 */
package com.milavan.cnlogin.biz.common.model;

public class NavSchemeConstant {

    /**
     * 未知错误
     */
    public static final int UNKNOWN_ERROR = 1001;

    /**
     * 未知scheme
     */
    public static final int UNKNOWN_SCHEME = 1002;

    /**
     * 无效的scheme
     */
    public static final int INVALID_SCHEME = 1003;
}
