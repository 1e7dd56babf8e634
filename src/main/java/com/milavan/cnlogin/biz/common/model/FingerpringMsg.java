/*
 * Defines four distinct int codes for fingerprint outcomes: success, failure, error, help.
 */
package com.milavan.cnlogin.biz.common.model;

public class FingerpringMsg {

    public static final int MSG_AUTH_SUCCESS = 100;
    public static final int MSG_AUTH_FAILED = 101;
    public static final int MSG_AUTH_ERROR = 102;
    public static final int MSG_AUTH_HELP = 103;
}
