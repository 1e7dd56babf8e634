// Stand-in for the WindVane web container SDK: the container's WebChromeClient over android.webkit.
package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.WebChromeClient;

/** The container's chrome client; the app's subclasses take the page title, file chooser and full screen. */
public class WVWebChromeClient extends WebChromeClient {

    private final Context mContext;

    public WVWebChromeClient(Context context) {
        mContext = context;
    }
}
