// Request data of the old login SDK: the MTOP API mtop.milavan.cboss.cnaccount.alipay.userinfo.auth.url; every field is sent as a parameter.
package com.milavan.cnloginsdk.network.requestData;

import com.milavan.cnlogin.biz.cnloginsdk.network.requestData.MtopCNBaseData;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCNRequestAplipayAuthUrlData extends MtopCNBaseData implements IMTOPDataObject {
    {
        API_NAME = "mtop.milavan.cboss.cnaccount.alipay.userinfo.auth.url";
    }

    private String authUrlRequest;

    public void setAuthUrlRequest(String authUrlRequest) {
        this.authUrlRequest = authUrlRequest;
    }
}
