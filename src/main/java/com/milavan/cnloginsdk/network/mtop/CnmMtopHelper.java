package com.milavan.cnloginsdk.network.mtop;

import android.content.Context;

import mtopsdk.mtop.intf.Mtop;

/** The MTOP instances of the old login SDK: its own one, and the login SDK's (Havana) one. */
public class CnmMtopHelper {
    public static final String CN_INSTANCE_ID = "milavan";

    public static Mtop instance(Context context) {
        return Mtop.instance(CN_INSTANCE_ID, context);
    }

    public static Mtop instance(Context context, String ttid) {
        return Mtop.instance(CN_INSTANCE_ID, context, ttid);
    }

    public static Mtop instance4Havana(Context context, String ttid) {
        return Mtop.instance(null, context, ttid);
    }
}
