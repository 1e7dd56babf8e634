/*
 * Reply of the send-record query; getData narrows the BaseOutDo return type to this API's payload,
 * which is null until setData is called.
 */
package com.milavan.commonlibrary.net.mtop.sendrecord;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopMilavanStationGetSendReocrdResponse extends BaseOutDo {

    private MtopMilavanStationGetSendReocrdResponseData data;

    @Override
    public MtopMilavanStationGetSendReocrdResponseData getData() {
        return data;
    }

    public void setData(MtopMilavanStationGetSendReocrdResponseData data) {
        this.data = data;
    }
}
