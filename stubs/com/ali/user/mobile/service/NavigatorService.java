// Stand-in for the AliUser login SDK's navigation service.
package com.ali.user.mobile.service;

import android.app.Activity;

import com.ali.user.mobile.model.UrlParam;

public interface NavigatorService {
    void startWebViewForResult(Activity activity, UrlParam param);
}
