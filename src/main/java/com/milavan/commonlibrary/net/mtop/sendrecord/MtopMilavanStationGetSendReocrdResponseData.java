/*
 * Payload of the send-record reply: the records as a list of SendRecordListDTO in model, which is
 * null, not empty, until setModel is called.
 */
package com.milavan.commonlibrary.net.mtop.sendrecord;

import com.milavan.commonlibrary.net.domain.SendRecordListDTO;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMilavanStationGetSendReocrdResponseData implements IMTOPDataObject {

    private List<SendRecordListDTO> model;

    public List<SendRecordListDTO> getModel() {
        return model;
    }

    public void setModel(List<SendRecordListDTO> model) {
        this.model = model;
    }
}
