/*
 * Describes the request for the mtop.milavan.cnmember.customer.autologin call and has the same
 * shape as the plain autologin request. The endpoint name, version and two flags set how the call
 * is sent, and autoLoginRequest holds the body string. All fields have public setters, so the
 * values set here are defaults that a caller may override before sending.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.auto_login;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMilavanCnmemberCustomerAutologinRequest implements IMTOPDataObject {

    /*
    * SDK build mtop request
    * */
    private String API_NAME = "mtop.milavan.cnmember.customer.autologin"; // 接口名
    private String VERSION = "1.0"; // 接口版本
    /**
     * NEED_ECODE and NEED_SESSION both start false, as they do in the plain autologin request.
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
     * Keeps the string as passed; nothing here validates it, and it stays null if never set.
     */
    public void setAutoLoginRequest(String autoLoginRequest) {
        this.autoLoginRequest = autoLoginRequest;
    }
}
