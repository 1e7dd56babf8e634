// Stand-in for the AliUser login SDK's navigator: opens a web page.
package com.ali.user.mobile.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;

public class NavigatorManager {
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
}
