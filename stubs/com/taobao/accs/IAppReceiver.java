// Stand-in for the ACCS long-link SDK: the app's receiver of bind, send and data events and its service-id map.
package com.taobao.accs;

import java.util.Map;

public interface IAppReceiver {

    /** The class name of the service that handles this service id, or "". */
    String getService(String serviceId);

    Map<String, String> getAllServices();

    void onBindApp(int errorCode);

    void onBindUser(String userId, int errorCode);

    void onUnbindUser(int errorCode);

    void onSendData(String dataId, int errorCode);

    void onData(String userId, String serviceId, byte[] data);

    void onUnbindApp(int errorCode);
}
