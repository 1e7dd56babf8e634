/*
 * Channel entry point; init accepts a Context and does no work.
 */
package com.milavan.wenger_channel;

import android.content.Context;

/**
 * Channel入口
 *
 */

public class WChannel {

    private static final String TAG = "WChannel";

    public static void init(Context context) {
    }
}
