// Request data of the old login SDK: the MTOP API mtop.milavan.cnmember.service.protocol.get; every field is sent as a parameter.
package com.milavan.cnloginsdk.network.requestData;

import com.milavan.cnlogin.biz.cnloginsdk.network.requestData.MtopCNBaseData;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCNServiceProtocolData extends MtopCNBaseData implements IMTOPDataObject {
    {
        API_NAME = "mtop.milavan.cnmember.service.protocol.get";
    }

    private String lang;

    public void setLang(String lang) {
        this.lang = lang;
    }
}
