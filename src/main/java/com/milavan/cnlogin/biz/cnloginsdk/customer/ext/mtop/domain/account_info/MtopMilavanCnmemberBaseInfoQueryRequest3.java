/*
 * Request object for the cboss fullinfo query at version "1.1". It matches the userinfo request
 * field for field, differing only in the API name. Like that class, it has a sessionId that can
 * only be written through setSessionId. Both flags default to true.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.account_info;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMilavanCnmemberBaseInfoQueryRequest3 implements IMTOPDataObject {


    private String API_NAME = "mtop.milavan.cboss.cnaccount.fullinfo.query";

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
