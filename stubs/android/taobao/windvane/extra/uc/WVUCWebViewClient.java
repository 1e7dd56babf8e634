// Stand-in for the WindVane web container SDK: the container's client for UC web views.
package android.taobao.windvane.extra.uc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

/**
 * The container's client for a WVUCWebView: web pages load inside the web view, other schemes
 * (tel:, sms:, app links) go to the app that takes them.
 */
public class WVUCWebViewClient extends WebViewClient {

    private final Context mContext;

    public WVUCWebViewClient(Context context) {
        mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Context context = mContext != null ? mContext : view.getContext();
        if (context == null || url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")
                || scheme.equalsIgnoreCase("file") || scheme.equalsIgnoreCase("about")
                || scheme.equalsIgnoreCase("data") || scheme.equalsIgnoreCase("javascript")) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
