/*
 * Receives ACCS channel callbacks for binding, unbinding, incoming data, send results and
 * responses. Every override has an empty body, so each event is accepted and ignored.
 */
package com.milavan.netcom.service;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.aranger.exception.IPCException;

public class NetcomAccsService extends TaoBaseService {


    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) throws IPCException {

    }

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) throws IPCException {

    }

    /**
     * The pushed bytes and the user id are not read.
     */
    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo) throws IPCException {

    }

    @Override
    public void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo) throws IPCException {

    }

    @Override
    public void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo) throws IPCException {

    }
}
