// Stand-in for the vendor common library's ServiceProxyFactory: a registry of the service proxies an SDK registers.
package com.alibaba.android.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceProxyFactory {

    private static final List<Object> proxies = new CopyOnWriteArrayList<>();

    public static void registerProxy(Object proxy) {
        if (proxy != null && !proxies.contains(proxy)) {
            proxies.add(proxy);
        }
    }
}
