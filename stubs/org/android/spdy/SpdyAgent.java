// Stand-in for the tnet/SPDY network library: the native switch setter; there is no native side here, so it only logs.
package org.android.spdy;

import android.util.Log;

public class SpdyAgent {

    /** Would set the native switch under key to the int, double or string value given. */
    public static void configSwitchValueByKey(long key, long intValue, double doubleValue, String stringValue) {
        Log.d("SpdyAgent", "switch " + key + " = " + intValue + " / " + doubleValue + " / " + stringValue);
    }
}
