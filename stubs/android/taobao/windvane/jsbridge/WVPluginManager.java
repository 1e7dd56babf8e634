// Stand-in for the WindVane web container SDK: the registry of JS plugins and the bridge entry that runs them.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.webview.IWVWebView;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Plugin registry and bridge. A page's call (plugin name, action, params JSON) comes in through
 * {@link #callPlugin}; the named plugin is made once per calling web view (or per context when
 * there is no web view), initialised with that context and web view, and runs the action.
 */
public class WVPluginManager {

    private static final String TAG = "WVPluginManager";

    /** ret code answered when no plugin or action takes the call. */
    private static final String NO_HANDLER = "HY_NO_HANDLER";

    private static final Map<String, Class<? extends WVApiPlugin>> sPlugins = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> sShared = new ConcurrentHashMap<>();
    private static final Map<String, WVApiPlugin> sSharedInstances = new HashMap<>();
    private static final Map<Object, Map<String, WVApiPlugin>> sInstances = new WeakHashMap<>();
    private static final AtomicLong sCallIds = new AtomicLong();

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> pluginClass) {
        registerPlugin(name, pluginClass, false);
    }

    /**
     * @param shared true to use one instance of the plugin for every page (it is initialised again
     *               with the calling page before each call); false for one instance per page
     */
    public static void registerPlugin(String name, Class<? extends WVApiPlugin> pluginClass, boolean shared) {
        if (name == null || pluginClass == null) {
            return;
        }
        sPlugins.put(name, pluginClass);
        sShared.put(name, shared);
        synchronized (sInstances) {
            sSharedInstances.remove(name);
        }
    }

    /**
     * The bridge entry: runs one call from a page.
     *
     * @param context  the page's context; if null, the web view's context
     * @param webView  the calling web view, or null when the call has no page
     * @param plugin   registered plugin name
     * @param action   action name passed to the plugin's execute
     * @param params   params JSON passed as is
     * @param listener told of every answer and event, or null
     * @return whether the plugin took the action. When it did not (unknown plugin or action, or the
     * plugin threw) and gave no answer itself, the page gets an error with ret HY_NO_HANDLER
     * (HY_FAILED when the plugin threw).
     */
    public static boolean callPlugin(Context context, IWVWebView webView, String plugin, String action,
                                     String params, WVCallBackContext.Listener listener) {
        if (context == null && webView != null) {
            context = webView.getContext();
        }
        WVCallBackContext callback = new WVCallBackContext(webView,
                String.valueOf(sCallIds.incrementAndGet()), listener);
        WVApiPlugin instance = instance(plugin, context, webView);
        if (instance == null) {
            Log.w(TAG, "no plugin registered as " + plugin);
            callback.error(new WVResult(NO_HANDLER));
            return false;
        }
        if (WindVaneSDK.isLogOpen()) {
            Log.d(TAG, "call " + plugin + "." + action + " " + params);
        }
        boolean handled;
        try {
            handled = instance.execute(action, params, callback);
        } catch (Throwable e) {
            Log.e(TAG, plugin + "." + action + " failed", e);
            if (callback.getLastSuccess() == null) {
                WVResult result = new WVResult(WVResult.FAIL);
                result.addData("msg", String.valueOf(e));
                callback.error(result);
            }
            return false;
        }
        if (!handled && callback.getLastSuccess() == null) {
            callback.error(new WVResult(NO_HANDLER));
        }
        return handled;
    }

    /** Passes an activity result to the plugins of the given page. */
    public static void dispatchActivityResult(IWVWebView webView, int requestCode, int resultCode, Intent data) {
        for (WVApiPlugin plugin : pluginsOf(webView, false)) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Tells the plugins of the given page that it is gone, and forgets them. */
    public static void destroyPlugins(IWVWebView webView) {
        for (WVApiPlugin plugin : pluginsOf(webView, true)) {
            plugin.onDestroy();
        }
    }

    private static List<WVApiPlugin> pluginsOf(IWVWebView webView, boolean remove) {
        List<WVApiPlugin> plugins = new ArrayList<>();
        if (webView == null) {
            return plugins;
        }
        synchronized (sInstances) {
            Map<String, WVApiPlugin> own = remove ? sInstances.remove(webView) : sInstances.get(webView);
            if (own != null) {
                plugins.addAll(own.values());
            }
            for (WVApiPlugin shared : sSharedInstances.values()) {
                if (shared.mWebView == webView) {
                    plugins.add(shared);
                }
            }
        }
        return plugins;
    }

    private static WVApiPlugin instance(String name, Context context, IWVWebView webView) {
        Class<? extends WVApiPlugin> pluginClass = name == null ? null : sPlugins.get(name);
        if (pluginClass == null) {
            return null;
        }
        synchronized (sInstances) {
            if (Boolean.TRUE.equals(sShared.get(name))) {
                WVApiPlugin shared = sSharedInstances.get(name);
                if (shared == null) {
                    shared = create(pluginClass);
                    if (shared == null) {
                        return null;
                    }
                    sSharedInstances.put(name, shared);
                }
                shared.initialize(context, webView);
                return shared;
            }
            Object owner = webView != null ? webView : context;
            if (owner == null) {
                owner = WVPluginManager.class;
            }
            Map<String, WVApiPlugin> own = sInstances.get(owner);
            if (own == null) {
                own = new HashMap<>();
                sInstances.put(owner, own);
            }
            WVApiPlugin plugin = own.get(name);
            if (plugin == null || plugin.getClass() != pluginClass) {
                plugin = create(pluginClass);
                if (plugin == null) {
                    return null;
                }
                plugin.initialize(context, webView);
                own.put(name, plugin);
            }
            return plugin;
        }
    }

    private static WVApiPlugin create(Class<? extends WVApiPlugin> pluginClass) {
        try {
            Constructor<? extends WVApiPlugin> constructor = pluginClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Throwable e) {
            Log.e(TAG, "cannot create plugin " + pluginClass.getName(), e);
            return null;
        }
    }
}
