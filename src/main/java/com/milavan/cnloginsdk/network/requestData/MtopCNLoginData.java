// Request data of the old login SDK: the MTOP API mtop.milavan.cnmember.havana.login; every field is sent as a parameter.
package com.milavan.cnloginsdk.network.requestData;

import com.milavan.cnlogin.biz.cnloginsdk.network.requestData.MtopCNBaseData;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCNLoginData extends MtopCNBaseData implements IMTOPDataObject {
    {
        API_NAME = "mtop.milavan.cnmember.havana.login";
    }

    private String appKey;
    private String ext;
    private String havanaSsoToken;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setHavanaSsoToken(String havanaSsoToken) {
        this.havanaSsoToken = havanaSsoToken;
    }
}
