// Stand-in for the WindVane web container SDK: the container's chrome client for UC web views.
package android.taobao.windvane.extra.uc;

import android.content.Context;

import com.uc.webview.export.WebChromeClient;

/** The container's chrome client for a WVUCWebView; the app's subclasses take title, progress and file chooser. */
public class WVUCWebChromeClient extends WebChromeClient {

    private final Context mContext;

    public WVUCWebChromeClient() {
        this(null);
    }

    public WVUCWebChromeClient(Context context) {
        mContext = context;
    }
}
