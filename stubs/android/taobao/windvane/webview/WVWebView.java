// Stand-in for the WindVane web container SDK: the container web view over android.webkit.WebView.
package android.taobao.windvane.webview;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;

/**
 * A system WebView that hosts JS plugins: JavaScript and DOM storage on, the container's name in
 * the user agent, activity results passed to its plugins, and its plugins destroyed with it.
 */
public class WVWebView extends android.webkit.WebView implements IWVWebView {

    private final WVUIModel uiModel = new WVUIModel(this);

    public WVWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setUserAgentString(WindVaneSDK.userAgent(getSettings().getUserAgentString()));
        WVStandardEventCenter.register(this);
    }

    public WVUIModel getWvUIModel() {
        return uiModel;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WVPluginManager.dispatchActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void destroy() {
        WVStandardEventCenter.unregister(this);
        WVPluginManager.destroyPlugins(this);
        super.destroy();
    }
}
