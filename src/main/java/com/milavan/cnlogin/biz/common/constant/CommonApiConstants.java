/*
 * Holds one constant: the name of a remote country-lookup API.
 */
package com.milavan.cnlogin.biz.common.constant;

public class CommonApiConstants {
    public static final String COUNTRY_CODE = "mtop.milavan.account.register.sdk.country.get";


}
