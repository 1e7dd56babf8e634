/*
 * Wraps the customer autologin reply. getData narrows the base accessor to the typed payload
 * through a covariant return, and data is null until setData assigns it.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.auto_login;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanCnmemberCustomerAutologinResponse extends BaseOutDo {
    private MtopMilavanCnmemberCustomerAutologinResponseData data;

    @Override
    public MtopMilavanCnmemberCustomerAutologinResponseData getData() {
        return data;
    }

    public void setData(MtopMilavanCnmemberCustomerAutologinResponseData data) {
        this.data = data;
    }
}
