/*
 * Describes the forced sub-account cnToken request. It carries no payload of its own, only the
 * interface name, version, encoding flag and session flag, all preset by field initializers.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.ucc_token;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 菜鸟-强制获取子账号cnTokenApi 请求对象
 */
public class MtopMilavanCnmemberCustomerUcctokenRequest implements IMTOPDataObject {

    /**
     * This interface name is the only thing that sets this class apart from the non-forced request
     * class; its other fields and accessors match.
     */
    private String API_NAME = "mtop.milavan.cnmember.customer.ucctoken";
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
