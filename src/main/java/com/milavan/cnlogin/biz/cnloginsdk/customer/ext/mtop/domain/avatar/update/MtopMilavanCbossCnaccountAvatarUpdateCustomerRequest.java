/*
 * Describes the request for the mtop.milavan.cboss.cnaccount.avatar.update.customer call, which
 * carries a single fileName. The endpoint, version and flags are preset but can be changed through
 * setters. fileName starts as null, so a request sent without calling setFileName names no file.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.avatar.update;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMilavanCbossCnaccountAvatarUpdateCustomerRequest implements IMTOPDataObject {

    /*
     * SDK build mtop request
     * */
    private String API_NAME = "mtop.milavan.cboss.cnaccount.avatar.update.customer"; // 接口名
    private String VERSION = "1.0"; // 接口版本
    /**
     * Both flags start false here, unlike in the two ststoken requests and the cnmember update
     * request, where they start true.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;      // 接口是否需要session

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
     * Replaces the current name outright; the new value is not checked for null or empty.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
