/*
 * Wraps the reply to the customer getRPVerifyResult call as a BaseOutDo that holds one typed data
 * object.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.rp_auth;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanCnmemberCustomerGetRPVerifyResultResponse extends BaseOutDo{

    /**
     * Stays null until setData is called; getData returns whatever was last set.
     */
    private MtopMilavanCnmemberCustomerGetRPVerifyResultResponseData data;

    public void setData(MtopMilavanCnmemberCustomerGetRPVerifyResultResponseData data) {
        this.data = data;
    }

    public MtopMilavanCnmemberCustomerGetRPVerifyResultResponseData getData() {
        return data;
    }
}
