/*
 * WindVane JS plugin that handles page navigation requests from web pages: open, replace and exit.
 * Each action parses its JSON body into WvPageModel to get the url and replies through BridgeUtil.
 * execute returns true for any recognised action and false for all others.
 */
package com.milavan.netcom.windvane.xiniao;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.android.log.CNLog;
import com.milavan.netcom.windvane.BridgeUtil;
import com.milavan.netcom.windvane.WebviewActivity;
import com.milavan.netcom.windvane.WvErrorCode;
import com.milavan.netcom.windvane.WvUtils;

/**
 * 页面跳转
 */
public class XNPageBridge extends WVApiPlugin {

    public static final String NAME = "xnPageBridge";

    @Override
    protected boolean execute(String action, String params, WVCallBackContext callback) {
        CNLog.i("XNPageModule", "execute:action=" + action + ", params=" + params);

        // A url starting with "xn" gets a success reply, but nothing is opened. http urls go to
        // the Taobao goods handler first, and any other url is treated as an app scheme.
        if ("openPage".equals(action)) {
            String url = parseUrl(params);
            if (TextUtils.isEmpty(url)) {
                BridgeUtil.sendWvError(callback, WvErrorCode.PARAMS_MISSING);
                return true;
            }

            if (!url.startsWith("xn")) {
                if (url.startsWith("http")) {
                    // 打开淘宝商品
                    if (!WvUtils.openTaobaoWebGoods(mContext, url)) {
                        // 若非淘宝商品则打开我们自己的WebViewActivity
                        WebviewActivity.launch(mContext, url);
                    }
                } else {
                    WvUtils.tryOpenScheme(mContext, url);
                }
            }

            BridgeUtil.sendWvSuccess(callback);
            return true;

        } else if ("openPageInner".equals(action)) {

            // This action is accepted without sending any reply to the callback.
            return true;

        } else if ("replacePage".equals(action)) {

            String url = parseUrl(params);
            if (TextUtils.isEmpty(url)) {
                BridgeUtil.sendWvError(callback, WvErrorCode.PARAMS_MISSING);
                return true;
            }
            // Replacement happens only when the host is a WebviewActivity; otherwise success is
            // still reported even though no page opens. The new page is launched from the
            // finishing activity's context.
            if (mContext instanceof WebviewActivity) {
                ((WebviewActivity) mContext).finish();
                WebviewActivity.launch(mContext, url);
            }

            BridgeUtil.sendWvSuccess(callback);
            return true;
        } else if ("exitPage".equals(action)) {
            if (mContext instanceof WebviewActivity) {
                ((WebviewActivity) mContext).finish();
            }

            BridgeUtil.sendWvSuccess(callback);
            return true;
        }

        return false;
    }

    /**
     * When the parse result is null this returns "", which callers treat as PARAMS_MISSING.
     */
    private String parseUrl(String params) {
        WvPageModel pageInfo = JSON.parseObject(params, WvPageModel.class);
        if (pageInfo != null) {
            return pageInfo.getUrl();
        }

        return "";
    }
}
