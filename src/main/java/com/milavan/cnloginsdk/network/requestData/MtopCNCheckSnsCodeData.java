// Request data of the old login SDK: the MTOP API mtop.milavan.cnmember.sms.code.check; every field is sent as a parameter.
package com.milavan.cnloginsdk.network.requestData;

import com.milavan.cnlogin.biz.cnloginsdk.network.requestData.MtopCNBaseData;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCNCheckSnsCodeData extends MtopCNBaseData implements IMTOPDataObject {
    {
        API_NAME = "mtop.milavan.cnmember.sms.code.check";
        NEED_SESSION = true;
    }

    private String checkCode;
    private String securityCode;
    private String sessionId;

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
