/*
 * Describes the request for the mtop.milavan.cnmember.autologin call. Four fields name the
 * endpoint, its version and two transport flags, and autoLoginRequest carries the body string.
 * Every field has a public getter and setter, so the defaults below are only starting values that
 * a caller can change on one instance before it is sent.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.auto_login;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMilavanCnmemberAutologinRequest implements IMTOPDataObject {

    /*
    * SDK build mtop request
    * */
    private String API_NAME = "mtop.milavan.cnmember.autologin"; // 接口名
    private String VERSION = "1.0"; // 接口版本
    /**
     * NEED_ECODE and NEED_SESSION both start false here, and their setters are the only way to
     * change them.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;      // 接口是否需要session

    /*
    * Mtop request content
    * */
    private String autoLoginRequest = null;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getAutoLoginRequest() {
        return autoLoginRequest;
    }

    /**
     * Stores the body as given, with no check for null or empty; autoLoginRequest stays null until
     * this is called.
     */
    public void setAutoLoginRequest(String autoLoginRequest) {
        this.autoLoginRequest = autoLoginRequest;
    }
}
