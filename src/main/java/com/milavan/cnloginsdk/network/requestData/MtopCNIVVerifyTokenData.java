// Request data of the old login SDK: the MTOP API mtop.milavan.cnmember.iv.token.get; every field is sent as a parameter.
package com.milavan.cnloginsdk.network.requestData;

import com.milavan.cnlogin.biz.cnloginsdk.network.requestData.MtopCNBaseData;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCNIVVerifyTokenData extends MtopCNBaseData implements IMTOPDataObject {
    {
        API_NAME = "mtop.milavan.cnmember.iv.token.get";
        NEED_SESSION = true;
    }

    private String accountId;
    private String actionType;
    private String callBack;
    private String sessionId;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setCallBack(String callBack) {
        this.callBack = callBack;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
