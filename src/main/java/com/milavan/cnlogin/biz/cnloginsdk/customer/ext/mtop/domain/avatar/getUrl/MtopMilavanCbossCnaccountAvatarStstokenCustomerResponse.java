/*
 * Wraps the reply to the customer avatar ststoken call. getData overrides the base accessor with
 * the typed payload as its return type, and data is null until setData is called.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.avatar.getUrl;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanCbossCnaccountAvatarStstokenCustomerResponse extends BaseOutDo {
    private MtopMilavanCbossCnaccountAvatarStstokenCustomerResponseData data;

    @Override
    public MtopMilavanCbossCnaccountAvatarStstokenCustomerResponseData getData() {
        return data;
    }

    public void setData(MtopMilavanCbossCnaccountAvatarStstokenCustomerResponseData data) {
        this.data = data;
    }
}
