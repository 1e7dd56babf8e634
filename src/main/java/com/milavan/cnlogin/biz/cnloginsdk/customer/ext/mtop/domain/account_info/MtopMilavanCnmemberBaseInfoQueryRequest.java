/*
 * Request object for the cnmember base-info query. It has the same shape as the cboss base-info
 * request: a fixed API name, version "1.0" and both flags true by default. Each field has a public
 * getter and setter. It carries no business parameters.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.account_info;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMilavanCnmemberBaseInfoQueryRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.milavan.cnmember.base.info.query";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;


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


}
