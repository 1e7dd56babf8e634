// Request data of the old login SDK: the MTOP API mtop.milavan.cnmember.correct.data.check; every field is sent as a parameter.
package com.milavan.cnloginsdk.ui.correctMobile;

import com.milavan.cnlogin.biz.cnloginsdk.network.requestData.MtopCNBaseData;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCNCheckCorrectData extends MtopCNBaseData implements IMTOPDataObject {
    {
        API_NAME = "mtop.milavan.cnmember.correct.data.check";
        NEED_SESSION = true;
    }

    private String appKey;
    private String sessionId;
    private String typeList;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTypeList(String typeList) {
        this.typeList = typeList;
    }
}
