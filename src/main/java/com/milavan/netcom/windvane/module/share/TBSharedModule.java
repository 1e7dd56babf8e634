/*
 * Exposes the share helper to web pages as the showSharedMenu action and turns the helper's
 * callback into bridge success or error replies.
 */
package com.milavan.netcom.windvane.module.share;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.milavan.netcom.utils.callback.Callback;

public class TBSharedModule extends WVApiPlugin {

    /**
     * One helper per plugin instance, so its executor map is built once and reused.
     */
    final ShareHelper shareHelper = new ShareHelper();

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("showSharedMenu".equals(action)) {
            shareHelper.showSharedMenu(mContext, params, new Callback<Void, String>() {
                @Override
                public void success(Void aVoid) {
                    // Success carries no payload; error forwards the helper's message.
                    callback.success();
                }

                @Override
                public void error(String s) {
                    callback.error(s);
                }
            });
            return true;
        }
        return false;
    }
}
