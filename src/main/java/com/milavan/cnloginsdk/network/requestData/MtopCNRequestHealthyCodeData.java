// Request data of the old login SDK: the MTOP API mtop.milavan.cnmember.healthycode.perm.request; every field is sent as a parameter.
package com.milavan.cnloginsdk.network.requestData;

import com.milavan.cnlogin.biz.cnloginsdk.network.requestData.MtopCNBaseData;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCNRequestHealthyCodeData extends MtopCNBaseData implements IMTOPDataObject {
    {
        API_NAME = "mtop.milavan.cnmember.healthycode.perm.request";
    }

    private String authResult;

    public void setAuthResult(String authResult) {
        this.authResult = authResult;
    }
}
