/*
 * Wraps the reply to the privacy create bind call as a BaseOutDo that holds one typed data object.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.privacy.create;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanCbossCnmemberPrivacyCreateBindResponse extends BaseOutDo{

    /**
     * Stays null until setData is called; getData returns whatever was last set.
     */
    private MtopMilavanCbossCnmemberPrivacyCreateBindResponseData data;

    public void setData(MtopMilavanCbossCnmemberPrivacyCreateBindResponseData data) {
        this.data = data;
    }

    public MtopMilavanCbossCnmemberPrivacyCreateBindResponseData getData() {
        return data;
    }
}
