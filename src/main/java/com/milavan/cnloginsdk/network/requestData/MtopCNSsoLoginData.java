// Request data of the old login SDK: the MTOP API mtop.milavan.cnmember.sso.login; every field is sent as a parameter.
package com.milavan.cnloginsdk.network.requestData;

import com.milavan.cnlogin.biz.cnloginsdk.network.requestData.MtopCNBaseData;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCNSsoLoginData extends MtopCNBaseData implements IMTOPDataObject {
    {
        API_NAME = "mtop.milavan.cnmember.sso.login";
    }

    private String appKey;
    private String cnToken;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setCnToken(String cnToken) {
        this.cnToken = cnToken;
    }
}
