/*
 * Parses share params, picks an executor by their type and runs it, then reports the outcome to
 * the caller's callback.
 */
package com.milavan.netcom.windvane.module.share;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.netcom.utils.callback.Callback;
import com.milavan.netcom.windvane.module.share.executor.Base64Share;
import com.milavan.netcom.windvane.module.share.executor.ContentShare;

import java.util.HashMap;
import java.util.Map;

public class ShareHelper {

    public static String PERMISSION_EXPLAIN_STORAGE = "保存图片到相册需要使用系统媒体文件读/写权限";

    private static final String commonTextType = "text";
    private static final String image64Type = "image_base64";
    private static final String urlType = "url";

    private final IShareExecutor defaultExecutor;
    /**
     * Keyed by the type string; a lookup that misses falls back to defaultExecutor, so getExecutor
     * never returns null.
     */
    private final Map<String, IShareExecutor> executors;

    public ShareHelper() {
        this.defaultExecutor = new DefaultShare();
        this.executors = new HashMap<>();
        this.executors.put(image64Type, new Base64Share());
        this.executors.put(commonTextType, new ContentShare());
    }

    public void showSharedMenu(Context context, String params, Callback<Void, String> selectCallback) {
        try {
            StationShareParam param = JSON.parseObject(params, StationShareParam.class);
            // A missing or empty type is rejected before any executor runs.
            if (TextUtils.isEmpty(param.type)) {
                if (selectCallback != null) {
                    selectCallback.error("请输入要分享的类型");
                }
                return;
            }
            IShareExecutor executor = getExecutor(param.type);
            executor.executor(context, param);
            // Success is sent once the executor returns, so an unknown type still reports success
            // after the toast.
            if (selectCallback != null) {
                selectCallback.success(null);
            }
        } catch (Exception e) {
            // Any exception from parsing or from the executor is reported to error with its
            // message, which may be null.
            if (selectCallback != null) {
                selectCallback.error(e.getMessage());
            }
        }
    }

    private IShareExecutor getExecutor(String type) {
        IShareExecutor result = executors.get(type);
        if (result == null) {
            return defaultExecutor;
        }
        return result;
    }
}
