/*
 * Lets code that only holds a Context act on a WebViewerActivity: finish it, test for it, or show
 * or hide its action bar. For any other Context, each method does nothing or returns false.
 */
package com.milavan.cnlogin.biz.common.service;

import android.content.Context;

import com.milavan.cnlogin.base.service.login.UIService;
import com.milavan.cnlogin.biz.h5.WebViewerActivity;

public class UIServiceImpl implements UIService {

    @Override
    public boolean finishWebViewActivity(Context context){
        // Returns true only when the context was a WebViewerActivity and finish was called on it.
        if (context instanceof WebViewerActivity){
            ((WebViewerActivity) context).finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean isWebViewActivity(Context context){
        if (context instanceof WebViewerActivity){
            return true;
        }
        return false;
    }

    @Override
    public void setWebViewTitleBarVisibility(Context context, boolean visible){
        if (context instanceof WebViewerActivity){
            //用于动态控制标题栏的显示隐藏；
            WebViewerActivity webViewerActivity = (WebViewerActivity) context;
            if (webViewerActivity != null) {
                // Any Throwable from action bar access is printed and swallowed, so the caller
                // never sees a failure.
                try {
                    // When the activity has no action bar, nothing changes.
                    if (webViewerActivity.getSupportActionBar() != null) {
                        if(visible){
                            webViewerActivity.getSupportActionBar().show();
                        }else{
                            webViewerActivity.getSupportActionBar().hide();
                        }
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

}
