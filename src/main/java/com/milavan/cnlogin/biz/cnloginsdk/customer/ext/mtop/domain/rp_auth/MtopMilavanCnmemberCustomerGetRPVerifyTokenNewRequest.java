/*
 * Request for the customer getRPVerifyTokenNew call. It carries the call name, version "1.0" and
 * two flags that start true. It also has two string parameters, bizSource and verifyType, but no
 * ticketId, unlike the result request. A caller sets the parameters on a fresh instance before
 * passing it on as an IMTOPDataObject.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.rp_auth;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMilavanCnmemberCustomerGetRPVerifyTokenNewRequest implements IMTOPDataObject{

    private String API_NAME = "mtop.milavan.cnmember.customer.getRPVerifyTokenNew";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * Both parameters start null, and their setters store any value, including null or empty,
     * without checking it.
     */
    private String bizSource = null;
    private String verifyType=null;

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

    public String getBizSource() {
        return bizSource;
    }

    public void setBizSource(String bizSource) {
        this.bizSource = bizSource;
    }

    public String getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(String verifyType) {
        this.verifyType = verifyType;
    }
}
