/*
 * Request for the getSendPrice API. The capitalised fields name the API and its version and state
 * whether ecode and a session are needed; stationId and areaCode are the parameters of the price
 * query.
 */
package com.milavan.commonlibrary.net.mtop.getprice;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMilavanStationStationsendGetSendPriceRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.milavan.station.stationsend.getSendPrice";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    private long stationId;

    private String areaCode;

    public long getStationId() {
        return stationId;
    }

    public void setStationId(long stationId) {
        this.stationId = stationId;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
