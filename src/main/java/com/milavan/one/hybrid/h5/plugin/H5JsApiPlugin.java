package com.milavan.one.hybrid.h5.plugin;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Plugin;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The one H5 plugin of the hybrid modules: a page's call {@code "<plugin>.<action>"} goes to the
 * module registered for it.
 */
public class H5JsApiPlugin implements H5Plugin {

    private final Map<String, BaseCNCHybridModule> handlers = new ConcurrentHashMap<>();

    public void addActionHandler(String pluginName, String action, BaseCNCHybridModule module) {
        handlers.put(pluginName + "." + action, module);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        BaseCNCHybridModule module = event.getAction() == null ? null : handlers.get(event.getAction());
        return module != null && module.handleH5Event(event, context);
    }
}
