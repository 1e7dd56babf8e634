// Stand-in for the WindVane web container SDK: the container web view on the UC core (here the system WebView under com.uc.webview.export.WebView).
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;
import android.util.AttributeSet;
import android.util.Log;

import com.uc.webview.export.WebView;

/**
 * A UC web view that hosts JS plugins: JavaScript and DOM storage on, the container's name in the
 * user agent, activity results passed to its plugins, and its plugins destroyed with it.
 */
public class WVUCWebView extends WebView implements IWVWebView {

    private static final String TAG = "WVUCWebView";

    /** The context the view was made with (the hosting activity). */
    protected Context context;
    private String currentUrl;
    private WVCallBackContext callBackContext;

    public WVUCWebView(Context context) {
        super(context);
        setUp(context);
    }

    public WVUCWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
    }

    public WVUCWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUp(context);
    }

    private void setUp(Context context) {
        this.context = context;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setUserAgentString(WindVaneSDK.userAgent(getSettings().getUserAgentString()));
        WVStandardEventCenter.register(this);
    }

    /** A callback context for native code to send events to this page. */
    public WVCallBackContext getWVCallBackContext() {
        if (callBackContext == null) {
            callBackContext = new WVCallBackContext(this, null, null);
        }
        return callBackContext;
    }

    /** Records the URL the page is about to show, before the load reports it. */
    public void setCurrentUrl(String url, String reason) {
        currentUrl = url;
        if (WindVaneSDK.isLogOpen()) {
            Log.d(TAG, "current url " + url + " (" + reason + ")");
        }
    }

    /** The loaded page's URL, or the one set with setCurrentUrl while none is loaded yet. */
    @Override
    public String getUrl() {
        String url = super.getUrl();
        return url != null ? url : currentUrl;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WVPluginManager.dispatchActivityResult(this, requestCode, resultCode, data);
    }

    /** Destroys the web core and the page's plugins. */
    public void coreDestroy() {
        destroy();
    }

    @Override
    public void destroy() {
        WVStandardEventCenter.unregister(this);
        WVPluginManager.destroyPlugins(this);
        super.destroy();
    }
}
