// Stand-in for the WindVane web container SDK: the UI around a container web view (its error page).
package android.taobao.windvane.webview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * Shows an error view over the web view's place when a page fails, and hides it when the next page
 * starts. Without a view set by the app it shows a plain text notice.
 */
public class WVUIModel {

    private final android.webkit.WebView webView;
    private View errorView;

    WVUIModel(android.webkit.WebView webView) {
        this.webView = webView;
    }

    public void setErrorView(View view) {
        if (errorView != null && errorView != view) {
            detach(errorView);
        }
        errorView = view;
    }

    public void loadErrorPage() {
        if (errorView == null) {
            TextView notice = new TextView(webView.getContext());
            notice.setText("页面加载失败，请稍后重试");
            notice.setGravity(Gravity.CENTER);
            errorView = notice;
        }
        ViewParent parent = webView.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        if (errorView.getParent() != parent) {
            detach(errorView);
            ((ViewGroup) parent).addView(errorView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        errorView.setVisibility(View.VISIBLE);
        errorView.bringToFront();
    }

    /** Hides the error view again (a new page is loading). */
    void hideErrorPage() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
