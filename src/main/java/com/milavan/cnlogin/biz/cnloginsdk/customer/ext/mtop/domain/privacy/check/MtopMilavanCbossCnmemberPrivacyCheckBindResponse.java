/*
 * Wraps the reply to the privacy check bind call as a BaseOutDo that holds one typed data object.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.privacy.check;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanCbossCnmemberPrivacyCheckBindResponse extends BaseOutDo{

    /**
     * Stays null until setData is called; getData returns whatever was last set.
     */
    private MtopMilavanCbossCnmemberPrivacyCheckBindResponseData data;

    public void setData(MtopMilavanCbossCnmemberPrivacyCheckBindResponseData data) {
        this.data = data;
    }

    public MtopMilavanCbossCnmemberPrivacyCheckBindResponseData getData() {
        return data;
    }
}
