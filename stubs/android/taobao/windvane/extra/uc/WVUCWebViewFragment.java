// Stand-in for the WindVane web container SDK: the fragment that shows a page in a WVUCWebView.
package android.taobao.windvane.extra.uc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Shows the page named by the "url" argument in a WVUCWebView. The web view exists as soon as the
 * fragment has an activity (the one given to the constructor, or the one it is added to), so the
 * host can set it up before adding the fragment.
 */
public class WVUCWebViewFragment extends Fragment {

    /** Argument key of the page URL. */
    private static final String URL = "url";

    private Activity mActivity;
    private WVUCWebView mWebView;
    private WVUCWebViewClient mWebViewClient;
    private WVUCWebChromeClient mWebChromeClient;
    private boolean mLoaded;

    public WVUCWebViewFragment() {
    }

    @SuppressLint("ValidFragment")
    public WVUCWebViewFragment(Activity activity) {
        mActivity = activity;
    }

    /** The fragment's web view, made on first use; null while the fragment has no activity. */
    public WVUCWebView getWebView() {
        if (mWebView == null) {
            Context context = mActivity != null ? mActivity : getActivity();
            if (context == null) {
                return null;
            }
            mWebView = new WVUCWebView(context);
            if (mWebViewClient != null) {
                mWebView.setWebViewClient(mWebViewClient);
            }
            if (mWebChromeClient != null) {
                mWebView.setWebChromeClient(mWebChromeClient);
            }
        }
        return mWebView;
    }

    public void setWebViewClient(WVUCWebViewClient client) {
        mWebViewClient = client;
        if (mWebView != null && client != null) {
            mWebView.setWebViewClient(client);
        }
    }

    public void setWebchormeClient(WVUCWebChromeClient client) {
        mWebChromeClient = client;
        if (mWebView != null && client != null) {
            mWebView.setWebChromeClient(client);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WVUCWebView webView = getWebView();
        if (mWebViewClient == null) {
            setWebViewClient(new WVUCWebViewClient(getActivity()));
        }
        if (mWebChromeClient == null) {
            setWebchormeClient(new WVUCWebChromeClient(getActivity()));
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
