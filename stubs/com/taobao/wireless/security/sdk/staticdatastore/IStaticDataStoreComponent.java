// Stand-in for the SecurityGuard SDK (classic API): the read-only store of the app keys.
package com.taobao.wireless.security.sdk.staticdatastore;

public interface IStaticDataStoreComponent {

    /** The app key at this index, or null when none is set. */
    String getAppKeyByIndex(int index);
}
