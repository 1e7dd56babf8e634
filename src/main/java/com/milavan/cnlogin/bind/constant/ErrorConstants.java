/*
 * Holds numeric error codes for token failures and null-service failures, plus the message for an
 * uninitialised service.
 */
package com.milavan.cnlogin.bind.constant;

public class ErrorConstants {

    public static final int UCC_TOKEN_ERROR_CODE = 900100;

    public static final int CNM_NULL_ERROR_CODE = 1600100;

    public static final String CNM_UCC_NULL_ERROR_MSG = "uccService=null, 请先进行初始化";

}
