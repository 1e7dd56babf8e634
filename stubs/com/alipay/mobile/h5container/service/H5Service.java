// Stand-in for the Nebula (mPaaS) H5 container, which no registry serves: the container service: its plugins, its providers and page creation.
package com.alipay.mobile.h5container.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageReadyListener;
import com.alipay.mobile.h5container.api.H5Plugin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds plugins, named providers and a page list in memory; startPage and createPageAsync each
 * append a page built from the bundle's params, the latter handing it to the listener in a
 * main-looper post, and getTopPage gives the last appended page or null.
 */
public class H5Service {

    public static class PluginManager {
        private final List<H5Plugin> plugins = new CopyOnWriteArrayList<>();

        public void register(H5Plugin plugin) {
            if (plugin != null && !plugins.contains(plugin)) {
                plugins.add(plugin);
            }
        }

        /** The bridge entry: a page's call goes to the first plugin that takes it. */
        public boolean sendEvent(H5Event event, H5BridgeContext context) {
            for (H5Plugin plugin : plugins) {
                if (plugin.handleEvent(event, context)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static class ProviderManager {
        private final Map<String, Object> providers = new ConcurrentHashMap<>();

        public void setProvider(String name, Object provider) {
            providers.put(name, provider);
        }

        public Object getProvider(String name) {
            return providers.get(name);
        }
    }

    private final PluginManager pluginManager = new PluginManager();
    private final ProviderManager providerManager = new ProviderManager();
    private final List<H5Page> pages = new CopyOnWriteArrayList<>();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ProviderManager getProviderManager() {
        return providerManager;
    }

    public H5Page startPage(Object app, H5Bundle bundle) {
        H5Page page = new H5Page(bundle.getParams());
        pages.add(page);
        return page;
    }

    public void createPageAsync(Activity activity, H5Bundle bundle, final H5PageReadyListener listener) {
        final H5Page page = new H5Page(bundle.getParams());
        pages.add(page);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.getH5Page(page);
            }
        });
    }

    public H5Page getTopPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }
}
