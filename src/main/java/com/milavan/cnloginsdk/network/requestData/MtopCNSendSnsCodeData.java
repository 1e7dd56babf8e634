// Request data of the old login SDK: the MTOP API mtop.milavan.cnmember.sms.code.send; every field is sent as a parameter.
package com.milavan.cnloginsdk.network.requestData;

import com.milavan.cnlogin.biz.cnloginsdk.network.requestData.MtopCNBaseData;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCNSendSnsCodeData extends MtopCNBaseData implements IMTOPDataObject {
    {
        API_NAME = "mtop.milavan.cnmember.sms.code.send";
        NEED_SESSION = true;
    }

    private String mobile;
    private String sessionId;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
