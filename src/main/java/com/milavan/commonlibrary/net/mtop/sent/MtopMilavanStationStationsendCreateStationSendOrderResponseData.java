/*
 * Payload of the create-order reply, holding one CreateOrderDTO in model; the field is null until
 * setModel is called.
 */
package com.milavan.commonlibrary.net.mtop.sent;

import com.milavan.commonlibrary.net.dto.CreateOrderDTO;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMilavanStationStationsendCreateStationSendOrderResponseData implements IMTOPDataObject {

    private CreateOrderDTO model;

    public CreateOrderDTO getModel() {
        return model;
    }

    public void setModel(CreateOrderDTO model) {
        this.model = model;
    }
}
