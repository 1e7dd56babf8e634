/*
 * Holds the account-center URL reply. getData returns the stored data typed as its own data class
 * instead of BaseOutDo's type, and returns null before setData is called.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.ext.mtop.domain.user_center_url;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoTbmpcGetSdkAccountCenterUrlWithSessionResponse extends BaseOutDo {

    private MtopTaobaoTbmpcGetSdkAccountCenterUrlWithSessionResponseData data;

    @Override
    public MtopTaobaoTbmpcGetSdkAccountCenterUrlWithSessionResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoTbmpcGetSdkAccountCenterUrlWithSessionResponseData data) {
        this.data = data;
    }
}
