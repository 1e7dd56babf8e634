/*
 * Reply of the create-order call; getData overrides the BaseOutDo method to give the typed
 * payload, which is null until setData is called.
 */
package com.milavan.commonlibrary.net.mtop.sent;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanStationStationsendCreateStationSendOrderResponse extends BaseOutDo {

    private MtopMilavanStationStationsendCreateStationSendOrderResponseData data;

    @Override
    public MtopMilavanStationStationsendCreateStationSendOrderResponseData getData() {
        return data;
    }

    public void setData(MtopMilavanStationStationsendCreateStationSendOrderResponseData data) {
        this.data = data;
    }
}
