// Request data of the old login SDK: the MTOP API mtop.milavan.cnmember.alipay.auth.check; every field is sent as a parameter.
package com.milavan.cnloginsdk.network.requestData;

import com.milavan.cnlogin.biz.cnloginsdk.network.requestData.MtopCNBaseData;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCNAlipayAuthCheckData extends MtopCNBaseData implements IMTOPDataObject {
    {
        API_NAME = "mtop.milavan.cnmember.alipay.auth.check";
        NEED_SESSION = true;
    }

    private String authCode;
    private String sessionId;

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
