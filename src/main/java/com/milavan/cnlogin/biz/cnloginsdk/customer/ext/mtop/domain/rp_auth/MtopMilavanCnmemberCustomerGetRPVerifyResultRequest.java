/*
 * Request for the customer getRPVerifyResult call. Besides the call name, version "1.0" and two
 * flags that start true, it carries three string parameters: bizSource, ticketId and verifyType. A
 * caller creates it, sets whichever parameters it needs and then passes it on as an
 * IMTOPDataObject. Each instance keeps its own copy of every field.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.rp_auth;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMilavanCnmemberCustomerGetRPVerifyResultRequest implements IMTOPDataObject{

    private String API_NAME = "mtop.milavan.cnmember.customer.getRPVerifyResult";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * These three parameters start null, and nothing in this class checks or fills them. Any that
     * are left unset stay null in the request, and an empty string is kept as given.
     */
    private String bizSource = null;
    private String ticketId = null;
    private String verifyType = null;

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

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(String verifyType) {
        this.verifyType = verifyType;
    }
}
