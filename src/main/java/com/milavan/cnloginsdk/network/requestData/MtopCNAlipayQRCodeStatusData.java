// Request data of the old login SDK: the MTOP API mtop.milavan.cnmember.alipay.auth.qrcode.status; every field is sent as a parameter.
package com.milavan.cnloginsdk.network.requestData;

import com.milavan.cnlogin.biz.cnloginsdk.network.requestData.MtopCNBaseData;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCNAlipayQRCodeStatusData extends MtopCNBaseData implements IMTOPDataObject {
    {
        API_NAME = "mtop.milavan.cnmember.alipay.auth.qrcode.status";
    }

    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
