// Request data of the old login SDK: the MTOP API mtop.milavan.cnmember.correct.name; every field is sent as a parameter.
package com.milavan.cnloginsdk.ui.correctMobile;

import com.milavan.cnlogin.biz.cnloginsdk.network.requestData.MtopCNBaseData;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCNCorrectNameData extends MtopCNBaseData implements IMTOPDataObject {
    {
        API_NAME = "mtop.milavan.cnmember.correct.name";
        NEED_SESSION = true;
    }

    private String appKey;
    private String sessionId;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
