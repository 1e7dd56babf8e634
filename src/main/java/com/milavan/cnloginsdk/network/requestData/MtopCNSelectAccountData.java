// Request data of the old login SDK: the MTOP API mtop.milavan.cnmember.account.select; every field is sent as a parameter.
package com.milavan.cnloginsdk.network.requestData;

import com.milavan.cnlogin.biz.cnloginsdk.network.requestData.MtopCNBaseData;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCNSelectAccountData extends MtopCNBaseData implements IMTOPDataObject {
    {
        API_NAME = "mtop.milavan.cnmember.account.select";
        NEED_SESSION = true;
    }

    private String accountId;
    private String sessionId;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
