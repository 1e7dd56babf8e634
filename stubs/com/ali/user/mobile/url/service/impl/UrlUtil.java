// Stand-in for the AliUser login SDK's UCC page helper: opens the page; the member SDK's UCC flow is not rebuilt, so it reports done once the page is open.
package com.ali.user.mobile.url.service.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ali.user.mobile.model.CommonDataCallback;
import com.ali.user.mobile.model.UrlParam;

import java.util.HashMap;

public class UrlUtil {
    public static void OpenUCC(Activity activity, UrlParam param, CommonDataCallback callback) {
        if (activity == null || param == null || param.url == null) {
            if (callback != null) {
                callback.onFail(-1, "no page");
            }
            return;
        }
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(param.url)), param.requestCode);
        if (callback != null) {
            callback.onSuccess(new HashMap<String, String>());
        }
    }
}
