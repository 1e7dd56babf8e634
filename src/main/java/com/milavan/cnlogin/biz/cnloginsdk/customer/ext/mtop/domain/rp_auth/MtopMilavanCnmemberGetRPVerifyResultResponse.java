/*
 * Wraps the reply to the getRPVerifyResult call as a BaseOutDo that holds one typed data object.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.rp_auth;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanCnmemberGetRPVerifyResultResponse extends BaseOutDo{

    /**
     * Stays null until setData is called; getData returns whatever was last set.
     */
    private MtopMilavanCnmemberGetRPVerifyResultResponseData data;

    public void setData(MtopMilavanCnmemberGetRPVerifyResultResponseData data) {
        this.data = data;
    }

    public MtopMilavanCnmemberGetRPVerifyResultResponseData getData() {
        return data;
    }
}
