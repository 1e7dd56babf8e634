/*
 * Wraps the autologin reply. getData narrows the base accessor's return type to
 * MtopMilavanCnmemberCustomerAutologinResponseData, so no cast is needed, and data stays null
 * until setData fills it.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.auto_login;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanCnmemberAutologinResponse extends BaseOutDo {
    private MtopMilavanCnmemberCustomerAutologinResponseData data;

    @Override
    public MtopMilavanCnmemberCustomerAutologinResponseData getData() {
        return data;
    }

    public void setData(MtopMilavanCnmemberCustomerAutologinResponseData data) {
        this.data = data;
    }
}
