/*
 * Builds the request for the relation-bind-delete call. The interface name, version, encoding flag
 * and session flag are preset, and bindType is the single value a caller supplies.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.unbind;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMilavanCnmemberCustomerRelationBindDeleteRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.milavan.cnmember.customer.relation.bind.delete";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    /**
     * Starts as null, so the request holds no bind type until setBindType is called; the setter
     * stores any string as given, null included.
     */
    private String bindType = null;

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

    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }


}
