// Stand-in for the SecurityGuard SDK (open API): the read-only store of the app keys.
package com.alibaba.wireless.security.open.staticdatastore;

public interface IStaticDataStoreComponent {

    /** The app key at this index, or null when none is set. */
    String getAppKeyByIndex(int index, String authCode);
}
