/*
 * Describes the request for the mtop.milavan.cnmember.avatar.update call, whose content is one
 * fileName string. The endpoint name, version and flags are preset defaults that setters can
 * override. fileName starts null, so the caller supplies it through setFileName before sending.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.avatar.update;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMilavanCnmemberAvatarUpdateRequest implements IMTOPDataObject {

    /*
     * SDK build mtop request
     * */
    private String API_NAME = "mtop.milavan.cnmember.avatar.update"; // 接口名
    private String VERSION = "1.0"; // 接口版本
    /**
     * NEED_ECODE and NEED_SESSION both start true, as in the ststoken requests.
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
     * Takes the name as passed, with no validation, so null or empty values are stored unchanged.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
