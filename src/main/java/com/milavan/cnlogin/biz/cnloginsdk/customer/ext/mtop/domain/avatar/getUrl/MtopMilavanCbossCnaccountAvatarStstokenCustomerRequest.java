/*
 * Describes the request for the mtop.milavan.cboss.cnaccount.avatar.ststoken.customer call, whose
 * only content is fileName. The endpoint name, version and flags are preset and exposed through
 * setters. fileName starts null, so a caller must set it before the object is sent.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.avatar.getUrl;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMilavanCbossCnaccountAvatarStstokenCustomerRequest implements IMTOPDataObject {

    /*
     * SDK build mtop request
     * */
    private String API_NAME = "mtop.milavan.cboss.cnaccount.avatar.ststoken.customer"; // 接口名
    private String VERSION = "1.0"; // 接口版本
    /**
     * Unlike in the autologin requests, NEED_ECODE and NEED_SESSION both start true for this
     * avatar call.
     */
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;      // 接口是否需要session

    /*
    * Mtop request content
    * */
    private String fileName = null;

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

    public String getFileName() {
        return fileName;
    }

    /**
     * Stores the name exactly as given, with no null or empty check.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
