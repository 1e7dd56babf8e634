// Request data of the old login SDK: the MTOP API mtop.milavan.cnmember.bind.info.query; every field is sent as a parameter.
package com.milavan.cnloginsdk.network.requestData;

import com.milavan.cnlogin.biz.cnloginsdk.network.requestData.MtopCNBaseData;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCNCheckTaoBaoIsBindData extends MtopCNBaseData implements IMTOPDataObject {
    {
        API_NAME = "mtop.milavan.cnmember.bind.info.query";
    }

    private String bindType;

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }
}
