package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.rp_auth;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Wraps the reply to the customer getRPVerifyToken call as a BaseOutDo that holds one typed data
 * object.
 */
public class MtopMilavanCnmemberCustomerGetRPVerifyTokenResponse extends BaseOutDo{

    /**
     * Stays null until setData is called; getData returns whatever was last set.
     */
    private MtopMilavanCnmemberCustomerGetRPVerifyTokenResponseData data;

    public void setData(MtopMilavanCnmemberCustomerGetRPVerifyTokenResponseData data) {
        this.data = data;
    }

    public MtopMilavanCnmemberCustomerGetRPVerifyTokenResponseData getData() {
        return data;
    }
}
