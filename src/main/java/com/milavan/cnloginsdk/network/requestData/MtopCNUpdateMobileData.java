// Request data of the old login SDK: the MTOP API mtop.milavan.cnmember.mobile.update; every field is sent as a parameter.
package com.milavan.cnloginsdk.network.requestData;

import com.milavan.cnlogin.biz.cnloginsdk.network.requestData.MtopCNBaseData;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCNUpdateMobileData extends MtopCNBaseData implements IMTOPDataObject {
    {
        API_NAME = "mtop.milavan.cnmember.mobile.update";
        NEED_SESSION = true;
    }

    private boolean grab;
    private String mobile;
    private String sessionId;

    public void setGrab(boolean grab) {
        this.grab = grab;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
