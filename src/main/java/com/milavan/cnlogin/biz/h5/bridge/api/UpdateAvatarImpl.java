/*
 * Opens UpdateAvatarActivity for a web page that wants to change the avatar. Before the launch,
 * the WindVane callback is stored in the static UpdateAvatarActivity.callBack so that activity can
 * answer the page later. A non-Activity context gets a parameter error.
 */
package com.milavan.cnlogin.biz.h5.bridge.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.milavan.cnlogin.biz.cnloginsdk.ui.activity.UpdateAvatarActivity;
import com.milavan.cnlogin.biz.h5.bridge.BaseCnmJsApi;

public class UpdateAvatarImpl extends BaseCnmJsApi {

    public UpdateAvatarImpl() {

    }

    public void execute(String originArgs, Context context, WVCallBackContext callback) {
        if (context != null && context instanceof Activity) {
            // This is set before the activity starts so the callback is in place when the new
            // screen runs. A later call replaces it.
            UpdateAvatarActivity.callBack = callback;
            Intent intent = new Intent(context, UpdateAvatarActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((Activity)context).startActivityForResult(intent, 2);
        } else {
            this.callbackWithParamError(callback);
        }
    }
}
