/*
 * Wraps the cnmember avatar update reply. getData narrows the base accessor to the typed payload,
 * and data stays null until setData assigns it.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.avatar.update;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanCnmemberAvatarUpdateResponse extends BaseOutDo {
    private MtopMilavanCnmemberAvatarUpdateResponseData data;

    @Override
    public MtopMilavanCnmemberAvatarUpdateResponseData getData() {
        return data;
    }

    public void setData(MtopMilavanCnmemberAvatarUpdateResponseData data) {
        this.data = data;
    }
}
