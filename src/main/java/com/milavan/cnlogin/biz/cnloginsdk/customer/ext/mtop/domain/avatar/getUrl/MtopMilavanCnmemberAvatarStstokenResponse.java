/*
 * Wraps the cnmember avatar ststoken reply. getData returns the typed payload through a covariant
 * override, and data stays null until setData assigns it.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.avatar.getUrl;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanCnmemberAvatarStstokenResponse extends BaseOutDo {
    private MtopMilavanCnmemberAvatarStstokenResponseData data;

    @Override
    public MtopMilavanCnmemberAvatarStstokenResponseData getData() {
        return data;
    }

    public void setData(MtopMilavanCnmemberAvatarStstokenResponseData data) {
        this.data = data;
    }
}
