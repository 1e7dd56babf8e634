/*
 * String names of the remote APIs that the login flows call. They are grouped by method:
 * account-URL lookup, business and customer login, QR-code login, SMS login, SIM silent login,
 * password login and token login. Callers pick one of these names when they issue a request.
 */
package com.milavan.cnlogin.biz.login.constant;

public class LoginApiConstants {

       public static final String IV_VERFIY_URL = "mtop.alibaba.havanaappiv.verify.url";

       public static final String GET_HAVANA_ACCOUNT_URL = "mtop.milavan.cnmember.personal.center.getAcUrl";
       /**
        * Same lookup as GET_HAVANA_ACCOUNT_URL, in the variant whose name says it carries the
        * session.
        */
       public static final String GET_URL_WITH_SESSION = "mtop.milavan.cnmember.personal.center.getAcUrlWithSession";

       /**
        * B端登录
        */
       public static final String CN_LOGIN_B = "mtop.milavan.cnmember.login";
       /**
        * Customer-side counterpart of CN_LOGIN_B.
        */
       public static final String CN_LOGIN_C = "mtop.milavan.cnmember.customer.login";

       /**
        * 扫码登录
        */
       public static final String GEN_QR_CODE = "mtop.milavan.cnlogin.qrcode.gen";
       /**
        * These four cover the stages after GEN_QR_CODE: polling for the result, then scanned,
        * cancelled and confirmed.
        */
       public static final String QR_LOGIN_POLL = "mtop.milavan.cnlogin.qrcode.login";
       public static final String QR_LOGIN_SCAN = "mtop.milavan.cnlogin.qrcode.scaned";
       public static final String QR_LOGIN_CANCEL = "mtop.milavan.cnlogin.qrcode.canceled";
       public static final String QR_LOGIN_CONFIRM = "mtop.milavan.cnlogin.qrcode.confirmed";

       /**
        * 验证码登录
        */
       public static final String SEND_SMS = "mtop.milavan.cnlogin.sms.send";
       /**
        * Second step of SMS login, after SEND_SMS.
        */
       public static final String SMS_LOGIN = "mtop.milavan.cnlogin.sms.login";

       /**
        * 无感登录
        */
       public static final String SIM_LOGIN = "mtop.milavan.cnlogin.sim.login";

       /**
        * 密码登录
        */
       public static final String PW_LOGIN = "mtop.milavan.cnlogin.pwd.login";

       /**
        * 令牌登录
        */
       public static final String TOKEN_LOGIN = "mtop.milavan.cnlogin.token.login";
}
