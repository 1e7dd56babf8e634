/*
 * Static entry points for toasts: the resource-id overloads resolve the string first, and the
 * one-argument overloads default to a short toast. Every path ends in one method that drops empty
 * text and posts the display to Coordinator.
 */
package com.milavan.cnlogin.biz.common.widget.indicator.util;

import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.Coordinator;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.biz.common.config.CnUserLogin;
import com.milavan.cnlogin.biz.common.widget.indicator.service.IToastHelper;

/**
 * description:
 * toast 工具类看
 * show short or long toast with msg
 */
public class ToastUtil {
    private static final String TAG = "ToastUtil";

    public static void toast(@StringRes int msgId) {
        toast(msgId, false);
    }

    public static void toast(@StringRes int msgId, boolean long_show) {
        toast(ResourceUtil.getString(msgId), long_show);
    }

    public static void toast(@Nullable String msg) {
        toast(msg, false);
    }

    public static void toast(@Nullable String msg, final boolean long_show) {
        // A null or empty message, including a resource that resolves to empty, is logged and no
        // toast is shown.
        if (TextUtils.isEmpty(msg)) {
            LogAdapter.e(TAG, "toast fail with empty msg");
            return;
        }
        Coordinator.post(() -> {
            // The helper is fetched when the posted task runs, not when toast is called.
            IToastHelper toastHelper = CnUserLogin.getInstance().mAppreanceExtentions.getToastHelper();
            toastHelper.toast(msg, long_show);
        });
    }
}
