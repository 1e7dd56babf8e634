package com.milavan.wenger_base.network;

import android.content.Context;

import com.milavan.wenger_base.config.IOTAppConfig;

import mtopsdk.mtop.intf.Mtop;

/**
 * MTOP实例的初始化，HttpHelper的请求都经由这个实例发出
 */
public class MTopHelper {

    private static Mtop sMtop;

    public static void initialize(Context context) {
        sMtop = Mtop.instance(context, IOTAppConfig.getTtid());
    }

    static Mtop getMtop() {
        if (sMtop == null) {
            sMtop = Mtop.instance(null);
        }
        return sMtop;
    }
}
