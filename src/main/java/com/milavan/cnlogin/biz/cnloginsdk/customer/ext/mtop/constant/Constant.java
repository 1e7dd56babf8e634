/*
 * String keys and a fallback failure code shared by the mtop extension code.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.constant;

public class Constant {

    public static final  String UNKNOWN_FAIL_CODE = "UNKNOWN_FAIL_CODE";


    public static final String  ACTION  = "action";

    public static final String  MESSAGE = "message";

    public static final String URI = "uri";
}
