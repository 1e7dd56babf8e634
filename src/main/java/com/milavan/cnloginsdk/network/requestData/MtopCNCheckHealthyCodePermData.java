// Request data of the old login SDK: the MTOP API mtop.milavan.cnmember.healthycode.perm.check; every field is sent as a parameter.
package com.milavan.cnloginsdk.network.requestData;

import com.milavan.cnlogin.biz.cnloginsdk.network.requestData.MtopCNBaseData;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCNCheckHealthyCodePermData extends MtopCNBaseData implements IMTOPDataObject {
    {
        API_NAME = "mtop.milavan.cnmember.healthycode.perm.check";
    }

    private double latitude;
    private double longitude;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
