// Request data of the old login SDK: the MTOP API mtop.milavan.cnmember.alipay.auth.change; every field is sent as a parameter.
package com.milavan.cnloginsdk.network.requestData;

import com.milavan.cnlogin.biz.cnloginsdk.network.requestData.MtopCNBaseData;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCNChangeAuthAlipayData extends MtopCNBaseData implements IMTOPDataObject {
    {
        API_NAME = "mtop.milavan.cnmember.alipay.auth.change";
        NEED_SESSION = true;
    }

    private String sessionId;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
