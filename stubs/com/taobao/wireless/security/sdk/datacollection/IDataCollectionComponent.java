// Stand-in for the SecurityGuard SDK (classic API): encrypted device information and the user's nick.
package com.taobao.wireless.security.sdk.datacollection;

public interface IDataCollectionComponent {

    String getEncryptedDevAndEnvInfo(int flag, String seed);

    boolean setNick(String nick);
}
