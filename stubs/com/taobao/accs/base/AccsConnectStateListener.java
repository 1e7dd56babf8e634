// Stand-in for the ACCS long-link SDK: listener of a client's connect and disconnect events.
package com.taobao.accs.base;

public interface AccsConnectStateListener {

    void onConnected(TaoBaseService.ConnectInfo connectInfo);

    void onDisconnected(TaoBaseService.ConnectInfo connectInfo);
}
