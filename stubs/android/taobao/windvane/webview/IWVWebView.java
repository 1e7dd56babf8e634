// Stand-in for the WindVane web container SDK: the web view seen by JS plugins and callbacks.
package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.ValueCallback;

/** What plugins and callback contexts need from the page's web view. */
public interface IWVWebView {

    Context getContext();

    String getUrl();

    /** Runs script in the page (main thread only). */
    void evaluateJavascript(String script, ValueCallback<String> resultCallback);
}
