/*
 * Wraps the reply to the customer getRPVerifyTokenNew call as a BaseOutDo that holds one typed
 * data object.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.rp_auth;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanCnmemberCustomerGetRPVerifyTokenNewResponse extends BaseOutDo{

    /**
     * Stays null until setData is called; getData returns whatever was last set.
     */
    private MtopMilavanCnmemberCustomerGetRPVerifyTokenNewResponseData data;

    public void setData(MtopMilavanCnmemberCustomerGetRPVerifyTokenNewResponseData data) {
        this.data = data;
    }

    public MtopMilavanCnmemberCustomerGetRPVerifyTokenNewResponseData getData() {
        return data;
    }
}
