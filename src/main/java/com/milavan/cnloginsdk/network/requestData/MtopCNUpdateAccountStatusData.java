// Request data of the old login SDK: the MTOP API mtop.milavan.cnmember.account.status.update; every field is sent as a parameter.
package com.milavan.cnloginsdk.network.requestData;

import com.milavan.cnlogin.biz.cnloginsdk.network.requestData.MtopCNBaseData;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCNUpdateAccountStatusData extends MtopCNBaseData implements IMTOPDataObject {
    {
        API_NAME = "mtop.milavan.cnmember.account.status.update";
        NEED_SESSION = true;
    }

    private String sessionId;
    private String status;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
