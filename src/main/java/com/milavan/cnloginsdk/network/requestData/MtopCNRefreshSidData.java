// Request data of the old login SDK: the MTOP API mtop.milavan.cnmember.refresh.sid; every field is sent as a parameter.
package com.milavan.cnloginsdk.network.requestData;

import com.milavan.cnlogin.biz.cnloginsdk.network.requestData.MtopCNBaseData;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCNRefreshSidData extends MtopCNBaseData implements IMTOPDataObject {
    {
        API_NAME = "mtop.milavan.cnmember.refresh.sid";
    }

    private String appKey;
    private String refreshToken;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
