/*
 * Describes the request for the mtop.milavan.cnmember.avatar.ststoken call and carries a single
 * fileName. The endpoint, version and flags are preset defaults with public setters. fileName
 * starts null and must be filled through setFileName before the request holds any content.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.avatar.getUrl;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMilavanCnmemberAvatarStstokenRequest implements IMTOPDataObject {

    /*
     * SDK build mtop request
     * */
    private String API_NAME = "mtop.milavan.cnmember.avatar.ststoken"; // 接口名
    private String VERSION = "1.0"; // 接口版本
    /**
     * Both flags start true, matching the customer ststoken request rather than the autologin
     * requests.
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
     * Accepts any string, including null, without checking it.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
