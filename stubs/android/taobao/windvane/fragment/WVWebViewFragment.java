// Stand-in for the WindVane web container SDK: the fragment that shows a page in a WVWebView.
package android.taobao.windvane.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebView;
import android.taobao.windvane.webview.WVWebViewClient;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Shows the page named by the "url" argument in a WVWebView. The web view exists as soon as the
 * fragment has an activity (the one given to the constructor, or the one it is added to), so the
 * host can set it up before adding the fragment.
 */
public class WVWebViewFragment extends Fragment {

    /** Argument key of the page URL. */
    public static final String URL = "url";

    private Activity mActivity;
    private WVWebView mWebView;
    private WVWebViewClient mWebViewClient;
    private WVWebChromeClient mWebChromeClient;
    private boolean mLoaded;

    public WVWebViewFragment() {
    }

    @SuppressLint("ValidFragment")
    public WVWebViewFragment(Activity activity) {
        mActivity = activity;
    }

    /** The fragment's web view, made on first use; null while the fragment has no activity. */
    public WVWebView getWebView() {
        if (mWebView == null) {
            Context context = mActivity != null ? mActivity : getActivity();
            if (context == null) {
                return null;
            }
            mWebView = new WVWebView(context);
            if (mWebViewClient != null) {
                mWebView.setWebViewClient(mWebViewClient);
            }
            if (mWebChromeClient != null) {
                mWebView.setWebChromeClient(mWebChromeClient);
            }
        }
        return mWebView;
    }

    public void setWebViewClient(WVWebViewClient client) {
        mWebViewClient = client;
        if (mWebView != null && client != null) {
            mWebView.setWebViewClient(client);
        }
    }

    public void setWebchormeClient(WVWebChromeClient client) {
        mWebChromeClient = client;
        if (mWebView != null && client != null) {
            mWebView.setWebChromeClient(client);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WVWebView webView = getWebView();
        if (mWebViewClient == null) {
            setWebViewClient(new WVWebViewClient(getActivity()));
        }
        if (mWebChromeClient == null) {
            setWebchormeClient(new WVWebChromeClient(getActivity()));
        }
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        Bundle args = getArguments();
        String url = args == null ? null : args.getString(URL);
        if (!mLoaded && !TextUtils.isEmpty(url)) {
            mLoaded = true;
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        mActivity = null;
    }

    /**
     * Steps back in the page history.
     *
     * @return true when the web view went back, false when there is no page to go back to
     */
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
