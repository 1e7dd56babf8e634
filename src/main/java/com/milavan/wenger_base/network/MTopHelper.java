/*
 * Holds the Mtop instance used for requests: initialize binds it to a context, and getMtop falls
 * back to Mtop.instance(null) on first use if initialize was never called.
 */
package com.milavan.wenger_base.network;

import android.content.Context;

import mtopsdk.mtop.intf.Mtop;

/**
 * HttpHelper的请求经由应用的MTOP实例发出（应用自己设置的ttid、环境与会话保持不变，请求各自带上IOTAppConfig的ttid）
 */
public class MTopHelper {

    private static Mtop sMtop;

    public static void initialize(Context context) {
        sMtop = Mtop.instance(context);
    }

    static Mtop getMtop() {
        if (sMtop == null) {
            sMtop = Mtop.instance(null);
        }
        return sMtop;
    }
}
