/*
 * Defines string tags, one for each login or registration screen. Every value is distinct, so no
 * two screens share a tag, and a tag must not be changed while other code still looks it up by
 * that value.
 */
package com.milavan.cnlogin.biz.common.constant;

public class FragmentConstant {
    public static final String LOGIN_SMSCODE_FRAGMENT_TAG = "cnuser_smscode_login";
    public static final String ONE_KEY_LOGIN_FRAGMENT_TAG = "cnuser_onekey_login";
    public static final String ONE_KEY_LOGIN_HISTORY_FRAGMENT_TAG = "cnuser_onekey_login_history";
    public static final String GUIDE_FRAGMENT_TAG = "cnuser_guide_login";

    /**
     * Tags for the login screens, one for each sign-in method.
     */
    public static final String MOBILE_LOGIN_FRAGMENT_TAG = "cnuser_mobile_login";
    public static final String PWD_LOGIN_FRAGMENT_TAG = "cnuser_pwd_login";
    public static final String QR_LOGIN_FRAGMENT_TAG = "cnuser_qr_login";
    public static final String SNS_TO_SMS_LOGIN_FRAGMENT_TAG = "cnuser_sns_to_sms";
    public static final String AUTH_FRAGMENT_TAG = "cnuser_auth_fragment";
    public static final String FACE_LOGIN_FRAGMENT_TAG = "cnuser_face_login";
    public static final String RECOMMEND_LOGIN_FRAGMENT_TAG = "cnuser_recommend_login";

    /**
     * Tags for the registration screens, kept apart from the login tags.
     */
    public static final String REG_SMSCODE_FRAGMENT_TAG = "cnuser_smscode_reg";
    public static final String REG_FRAGMENT_TAG = "cnuser_reg";
    public static final String REG_EMAIL_FRAGMENT_TAG = "cnuser_email_reg";
}
