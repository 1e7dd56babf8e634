// Stand-in for the AliUser login SDK's navigator: opens a web page (also for a result, as its NavigatorService).
package com.ali.user.mobile.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.model.UrlParam;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.service.NavigatorService;

public class NavigatorManager implements NavigatorService {
    private static final NavigatorManager INSTANCE = new NavigatorManager();

    public static NavigatorManager getInstance() {
        return INSTANCE;
    }

    public void navToWebViewPage(Context context, String url, LoginParam param, LoginReturnData data) {
        if (context == null || url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the page for a result: the page answers the activity with param.requestCode. */
    @Override
    public void startWebViewForResult(Activity activity, UrlParam param) {
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(param.url)), param.requestCode);
    }
}
