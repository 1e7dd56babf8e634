// Stand-in for the WindVane web container SDK: posts native events to the pages.
package android.taobao.windvane.standardmodal;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Posts events to pages: to one web view, or to every live container web view (they register
 * themselves when made and leave when destroyed).
 */
public class WVStandardEventCenter {

    private static final Map<IWVWebView, Boolean> sWebViews =
            Collections.synchronizedMap(new WeakHashMap<IWVWebView, Boolean>());

    /** Posts the event to one page. */
    public static void postNotificationToJS(IWVWebView webView, String event, String data) {
        WVCallBackContext.fireEvent(webView, event, data);
    }

    /** Posts the event to every live page. */
    public static void postNotificationToJS(String event, String data) {
        List<IWVWebView> webViews;
        synchronized (sWebViews) {
            webViews = new ArrayList<>(sWebViews.keySet());
        }
        for (IWVWebView webView : webViews) {
            WVCallBackContext.fireEvent(webView, event, data);
        }
    }

    /** Called by a container web view when it is made. */
    public static void register(IWVWebView webView) {
        if (webView != null) {
            sWebViews.put(webView, Boolean.TRUE);
        }
    }

    /** Called by a container web view when it is destroyed. */
    public static void unregister(IWVWebView webView) {
        if (webView != null) {
            sWebViews.remove(webView);
        }
    }
}
