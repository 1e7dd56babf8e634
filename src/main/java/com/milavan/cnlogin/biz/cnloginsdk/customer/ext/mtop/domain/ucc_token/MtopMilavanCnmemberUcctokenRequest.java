/*
 * Describes the non-forced sub-account cnToken request: there are no payload fields, only the
 * interface name, version, encoding flag and session flag, all preset by field initializers.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.ucc_token;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 菜鸟-获取子账号cnTokenApi 请求对象
 */
public class MtopMilavanCnmemberUcctokenRequest implements IMTOPDataObject {

    /**
     * No other field value tells this request apart from
     * MtopMilavanCnmemberCustomerUcctokenRequest.
     */
    private String API_NAME = "mtop.milavan.cnmember.ucctoken";
    private String VERSION = "1.0";
    /**
     * The setters for these flags overwrite the defaults without any check.
     */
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
