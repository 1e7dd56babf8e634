/*
 * Payload of the price reply, holding one GetSentPriceDTO in model; the field is null until
 * setModel is called.
 */
package com.milavan.commonlibrary.net.mtop.getprice;

import com.milavan.commonlibrary.net.dto.GetSentPriceDTO;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMilavanStationStationsendGetSendPriceResponseData implements IMTOPDataObject {

    private GetSentPriceDTO model;

    public GetSentPriceDTO getModel() {
        return model;
    }

    public void setModel(GetSentPriceDTO model) {
        this.model = model;
    }
}
