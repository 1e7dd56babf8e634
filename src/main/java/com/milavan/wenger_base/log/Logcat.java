/*
 * LogProvider that maps each level one-to-one onto android.util.Log, passing the tag and message
 * through unchanged.
 */
package com.milavan.wenger_base.log;

import android.util.Log;

/**
 * WLog的默认输出：logcat
 */
public class Logcat implements LogProvider {
    @Override
    public void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
