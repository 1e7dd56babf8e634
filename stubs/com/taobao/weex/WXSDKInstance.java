// Stand-in for the Weex render engine (Apache Weex, not served by Maven Central): one page instance bound to a context.
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.taobao.weex.common.WXRenderStrategy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Runs no script: rendering a template gives the listener an empty root view and a success (an
 * empty template gives an exception); renderByUrl first fetches the template over HTTP. Events
 * fired at the page are kept in {@link #getFiredEvents()}, in order, as "name" or "ref:name".
 */
public class WXSDKInstance {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> firedEvents = Collections.synchronizedList(new ArrayList<String>());
    private volatile IWXRenderListener renderListener;
    private volatile boolean destroyed;
    private String lifecycle = "";

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        renderListener = listener;
    }

    public void render(String pageName, final String template, Map<String, Object> options, String jsonInitData,
                       WXRenderStrategy strategy) {
        main.post(new Runnable() {
            @Override
            public void run() {
                IWXRenderListener listener = renderListener;
                if (destroyed || listener == null) {
                    return;
                }
                if (template == null || template.isEmpty()) {
                    listener.onException(WXSDKInstance.this, "wx_render_error", "empty template");
                    return;
                }
                FrameLayout root = new FrameLayout(context);
                listener.onViewCreated(WXSDKInstance.this, root);
                // Width and height reach the listener as 0 here, since the new root has not yet
                // been measured or laid out; Weex reports the rendered size.
                listener.onRenderSuccess(WXSDKInstance.this, root.getWidth(), root.getHeight());
            }
        });
    }

    public void renderByUrl(final String pageName, final String url, final Map<String, Object> options,
                            final String jsonInitData, final WXRenderStrategy strategy) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                render(pageName, fetch(url), options, jsonInitData, strategy);
            }
        }, "weex-fetch").start();
    }

    private static String fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        firedEvents.add(eventName);
    }

    public void fireEvent(String ref, String eventName, Map<String, Object> params) {
        firedEvents.add(ref + ":" + eventName);
    }

    public List<String> getFiredEvents() {
        return firedEvents;
    }

    public void onActivityCreate() {
        lifecycle = "create";
    }

    public void onActivityStart() {
        lifecycle = "start";
    }

    public void onActivityResume() {
        lifecycle = "resume";
    }

    public void onActivityPause() {
        lifecycle = "pause";
    }

    public void onActivityStop() {
        lifecycle = "stop";
    }

    public void onActivityDestroy() {
        lifecycle = "destroy";
    }

    /**
     * Empty in this stub; Weex hands activity results on to the page's modules and components.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The last activity lifecycle step handed to this instance. */
    public String getLifecycle() {
        return lifecycle;
    }

    /**
     * Only marks the instance and drops its listener; Weex's destroy also tears down its
     * components and script context.
     */
    public void destroy() {
        destroyed = true;
        renderListener = null;
    }
}
