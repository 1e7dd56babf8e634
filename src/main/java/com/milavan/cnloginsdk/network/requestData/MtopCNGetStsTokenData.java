// Request data of the old login SDK: the MTOP API mtop.milavan.cnmember.ststoken.get; every field is sent as a parameter.
package com.milavan.cnloginsdk.network.requestData;

import com.milavan.cnlogin.biz.cnloginsdk.network.requestData.MtopCNBaseData;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCNGetStsTokenData extends MtopCNBaseData implements IMTOPDataObject {
    {
        API_NAME = "mtop.milavan.cnmember.ststoken.get";
        NEED_SESSION = true;
    }

    private String appKey;
    private String fileName;
    private String sessionId;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
