/*
 * Wraps the reply to the getRPVerifyTokenNew call as a BaseOutDo that holds one typed data object.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.rp_auth;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanCnmemberGetRPVerifyTokenNewResponse extends BaseOutDo{

    /**
     * Stays null until setData is called; getData returns whatever was last set.
     */
    private MtopMilavanCnmemberGetRPVerifyTokenNewResponseData data;

    public void setData(MtopMilavanCnmemberGetRPVerifyTokenNewResponseData data) {
        this.data = data;
    }

    public MtopMilavanCnmemberGetRPVerifyTokenNewResponseData getData() {
        return data;
    }
}
