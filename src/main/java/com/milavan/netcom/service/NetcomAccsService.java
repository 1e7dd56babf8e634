package com.milavan.netcom.service;

import com.taobao.accs.base.TaoBaseService;
import com.taobao.aranger.exception.IPCException;

public class NetcomAccsService extends TaoBaseService {


    @Override
    public void onBind(String s, int i, ExtraInfo extraInfo) throws IPCException {

    }

    @Override
    public void onUnbind(String s, int i, ExtraInfo extraInfo) throws IPCException {

    }

    @Override
    public void onData(String s, String s1, String s2, byte[] bytes, ExtraInfo extraInfo) throws IPCException {

    }

    @Override
    public void onSendData(String s, String s1, int i, ExtraInfo extraInfo) throws IPCException {

    }

    @Override
    public void onResponse(String s, String s1, int i, byte[] bytes, ExtraInfo extraInfo) throws IPCException {

    }
}
