/*
 * Request object for the cboss userinfo query at version "1.1". It has the same flags as the other
 * account requests, plus a sessionId field. The class gives only a setter for sessionId and reads
 * it nowhere itself. The API name and version can be replaced through setters before the call.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.account_info;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMilavanCnmemberBaseInfoQueryRequest2 implements IMTOPDataObject {


    private String API_NAME = "mtop.milavan.cboss.cnaccount.userinfo.query";

    private String VERSION = "1.1";

    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

    /**
     * Null until setSessionId is called.
     */
    private String sessionId;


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

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
