/*
 * Tells the ACCSClient which service class handles each service ID. A static table, filled once
 * when the class loads, maps six IDs to class names, and several IDs share one class. getService
 * looks an ID up, and getAllServices returns that same table. The bind, send and data callbacks
 * have empty bodies, so nothing is done with their results or data here.
 */
package com.milavan.netcom.accs;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.IAppReceiver;

import java.util.HashMap;
import java.util.Map;

public class MyAppReceiver implements IAppReceiver {
    private static final String ACCS = "station_netcom_accs";
    private static final String TAG = ACCS;

    public MyAppReceiver(ACCSClient client) {
    }

    @NonNull
    private static final Map<String, String> serviceMap = new HashMap<>();

    static {
        serviceMap.put("agooSend", "org.android.agoo.accs.AgooService");
        serviceMap.put("agooAck", "org.android.agoo.accs.AgooService");
        serviceMap.put("agooTokenReport", "org.android.agoo.accs.AgooService");
        serviceMap.put("grab2post", "android.taobao.windvane.extra.jsbridge.WVACCSService");
        serviceMap.put("accs", "android.taobao.windvane.extra.jsbridge.WVACCSService");
        serviceMap.put("mtl", "com.milavan.station.wireless.service.AccsService");
    }

    @Override
    public String getService(String serviceId) {
        String serviceClassName = serviceMap.get(serviceId);
        // Unknown IDs and IDs mapped to an empty name both give an empty string rather than null;
        // e.g. "mtl" gives its class name, while "xyz" gives "".
        return !TextUtils.isEmpty(serviceClassName) ? serviceClassName : "";
    }

    @Override
    @NonNull
    public Map<String, String> getAllServices() {
        return serviceMap;
    }

    @Override
    public void onBindApp(int errorCode) {
    }

    @Override
    public void onBindUser(String userId, int errorCode) {
    }

    @Override
    public void onUnbindUser(int errorCode) {
    }

    @Override
    public void onSendData(String dataId, int errorCode) {
    }

    @Override
    public void onData(String userId, String serviceId, byte[] data) {
    }

    @Override
    public void onUnbindApp(int errorCode) {
    }
}
