/*
 * Chrome client for a BaseWebViewActivity that hosts one WVWebView. It sends web file pickers to
 * an image chooser and gives the pending callback to the activity. It swaps the WebView for the
 * page's fullscreen view and back, and passes page titles to an optional listener. Fullscreen
 * state is held in myView and myCallback: onShowCustomView sets them, and onHideCustomView
 * restores the layout and clears them.
 */
package com.milavan.commonlibrary.base.windvane;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class BaseWVWebChromeClient extends WVWebChromeClient {

    private BaseWebViewActivity mActivity;
    private WVWebView webView;

    private WebChromeClient.CustomViewCallback myCallback = null;
    private View myView = null;
    /**
     * Request code passed to startActivityForResult for the file chooser; the activity's result
     * handling must match it.
     */
    public final static int FILECHOOSER_RESULTCODE = 1;

    public BaseWVWebChromeClient(BaseWebViewActivity activity, WVWebView wvWebView) {
        super(activity);
        this.mActivity = activity;
        this.webView = wvWebView;
    }

    /*页面标题变化监听器*/
    public void setLoadingPageTitle(LoadingPageTitle loadingPageTitle) {
        this.loadingPageTitle = loadingPageTitle;
    }

    /**
     * Note:继承自《WVWebChromeClient》，WebView 需要显示文件选择框时调用，只允许选择图片
     *
     * @param webView
     * @param filePathCallback 文件路径回调
     * @param fileChooserParams 文件选择器的参数
     * @return
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The callback is stored before the chooser launches, so the activity can answer it when
        // the chooser returns. Returning true tells the WebView the request was taken.
        mActivity.setUploadMessage(filePathCallback);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        mActivity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);
        return true;
    }

    /**
     * Note:继承自WVWebChromeClient ，
     * 进入全屏时隐藏标题栏，并用全屏视图替换 WebView
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // If a fullscreen view is already showing, a second call only tells the earlier callback
        // it was hidden and returns, and the new view is not shown.
        if (myCallback != null) {
            myCallback.onCustomViewHidden();
            myCallback = null;
            return;
        }
        if (mActivity == null) {
            return;
        }
        // The custom view takes the WebView's place in the same parent. The title bar is hidden
        // and the sensor is allowed to rotate the screen.
        ViewGroup parent = (ViewGroup) webView.getParent();
        parent.removeView(webView);
        mActivity.getTitleBarView().setVisibility(View.GONE);
        parent.addView(view);

        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        myView = view;
        myCallback = callback;
    }

    /**
     * Note:继承自WVWebChromeClient ，
     * 表示全屏退出时，原先被隐藏的控件，需要重新显示出来。
     */
    @Override
    public void onHideCustomView() {
        if (myView != null) {
            if (myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
            }
            // Reverses the swap: the WebView is re-added to the custom view's parent, the screen
            // is locked to portrait and the title bar is shown again.
            ViewGroup parent = (ViewGroup) myView.getParent();
            parent.removeView(myView);
            parent.addView(webView);

            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mActivity.getTitleBarView().setVisibility(View.VISIBLE);
            myView = null;
        }
    }


    /*Note:继承自WVWebChromeClient ,加载页面标题*/
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (loadingPageTitle != null) {
            loadingPageTitle.getLoadingPageTitle(view, title);
        }
    }

    private LoadingPageTitle loadingPageTitle;

    public interface LoadingPageTitle {
        /**
         * Note:页面标题变化回调接口
         *
         * @param view
         * @param title
         */
        void getLoadingPageTitle(WebView view, String title);
    }


}
