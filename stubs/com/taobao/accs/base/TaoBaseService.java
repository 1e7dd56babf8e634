// Stand-in for the ACCS long-link SDK: the base of an app service that receives one ACCS service id's data.
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.taobao.aranger.exception.IPCException;

/** No ACCS data arrives on this host, so these callbacks run only when something calls them. */
public abstract class TaoBaseService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) throws IPCException;

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) throws IPCException;

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo) throws IPCException;

    public abstract void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo) throws IPCException;

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] response, ExtraInfo extraInfo) throws IPCException;

    /** State of a client's link, handed to {@link AccsConnectStateListener}. */
    public static class ConnectInfo {
        public String host;
        public boolean connected;
    }

    /** Extra data that comes with an ACCS callback. */
    public static class ExtraInfo {
    }
}
