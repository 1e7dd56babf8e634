// Request data of the old login SDK: the MTOP API mtop.milavan.cnmember.alipay.auth.qrcode.get; every field is sent as a parameter.
package com.milavan.cnloginsdk.network.requestData;

import com.milavan.cnlogin.biz.cnloginsdk.network.requestData.MtopCNBaseData;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCNAlipayAuthQRCodeData extends MtopCNBaseData implements IMTOPDataObject {
    {
        API_NAME = "mtop.milavan.cnmember.alipay.auth.qrcode.get";
    }

}
