// Stand-in for the WindVane web container SDK: the base class of the JS plugins that pages call.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.webview.IWVWebView;

/**
 * A JS plugin. WVPluginManager makes one per calling page, initialises it with the page's context
 * and web view, and runs execute for each call; the page's web view passes on activity results and
 * calls onDestroy when it goes away.
 */
public abstract class WVApiPlugin {

    protected Context mContext;
    protected IWVWebView mWebView;

    public void initialize(Context context, IWVWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    /**
     * Runs one call from the page.
     *
     * @return whether this plugin knows the action
     */
    protected abstract boolean execute(String action, String params, WVCallBackContext callback);

    public Context getContext() {
        return mContext;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
