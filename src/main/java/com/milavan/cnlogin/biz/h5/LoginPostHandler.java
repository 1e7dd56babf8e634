/*
 * Opens WebViewerActivity on a URL marked with LOGIN_POST and stores the caller's callback in a
 * static field for later retrieval.
 */
package com.milavan.cnlogin.biz.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.milavan.cnlogin.biz.common.filter.LoginFilterCallback;

public class LoginPostHandler {

    /**
     * Only the latest callback is kept, because each openPostPage call overwrites it.
     */
    public static LoginFilterCallback sCallback;

    public static void openPostPage(Context context, String url, LoginFilterCallback callback){
        sCallback = callback;
        Intent intent = new Intent(context, WebViewerActivity.class);
        intent.putExtra("UrlKey", url);
        intent.putExtra("LOGIN_POST", true);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as an application or service.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
