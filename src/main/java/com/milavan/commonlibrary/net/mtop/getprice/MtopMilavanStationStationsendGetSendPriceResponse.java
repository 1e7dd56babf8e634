/*
 * Reply of the price query; getData overrides the BaseOutDo method to give the typed payload,
 * which stays null until setData is called.
 */
package com.milavan.commonlibrary.net.mtop.getprice;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanStationStationsendGetSendPriceResponse extends BaseOutDo {

    private MtopMilavanStationStationsendGetSendPriceResponseData data;

    @Override
    public MtopMilavanStationStationsendGetSendPriceResponseData getData() {
        return data;
    }

    public void setData(MtopMilavanStationStationsendGetSendPriceResponseData data) {
        this.data = data;
    }
}
