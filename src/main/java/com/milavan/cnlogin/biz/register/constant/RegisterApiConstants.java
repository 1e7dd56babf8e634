/*
 * Fixed operation names for the remote registration calls: sending an SMS check code, sending an
 * email check code, and submitting a vendor, normal or direct registration.
 */
package com.milavan.cnlogin.biz.register.constant;

public class RegisterApiConstants {
    public static final String SEND_SMS = "mtop.milavan.account.register.sdk.sms.check.code.send";
    public static final String SEND_EMAIL_SMS = "mtop.milavan.account.register.sdk.email.check.code.send";
    public static final String SIM_REGISTER = "mtop.milavan.account.register.vendor.register.submit";
    public static final String CODE_REGISTER = "mtop.milavan.account.register.normal.submit";
    public static final String LOGIN_REGISTER = "mtop.milavan.account.register.direct.register.submit";
}
