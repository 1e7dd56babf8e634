/*
 * Wraps the reply to the customer avatar update call. getData overrides the base accessor with the
 * typed payload as its return type, and data is null until setData fills it.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.avatar.update;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanCbossCnaccountAvatarUpdateCustomerResponse extends BaseOutDo {
    private MtopMilavanCbossCnaccountAvatarUpdateCustomerResponseData data;

    @Override
    public MtopMilavanCbossCnaccountAvatarUpdateCustomerResponseData getData() {
        return data;
    }

    public void setData(MtopMilavanCbossCnaccountAvatarUpdateCustomerResponseData data) {
        this.data = data;
    }
}
