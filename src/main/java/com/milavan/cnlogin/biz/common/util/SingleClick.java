/*
 * Wraps a click listener so taps that come too soon after the last accepted one are dropped. The
 * accepted click time is stored on the view itself as a tag. This keeps the state per view and
 * lets it survive a later call to set on the same view.
 */
package com.milavan.cnlogin.biz.common.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.milavan.cnlogin.base.utils.log.LogAdapter;

public class SingleClick {

    private static final String TAG = SingleClick.class.getSimpleName();

    /**
     * Minimum gap in milliseconds between accepted clicks.
     */
    private static final long DEFAULT_INTERVAL = 500;

    /**
     * Key passed to View.setTag(int, Object) and getTag. Any other tag stored under this key would
     * be treated as non-Long and read as 0.
     */
    private static final int CLICK_TIME_TAG = Integer.MAX_VALUE;

    public static void set(@Nullable View view, final View.OnClickListener listener) {
        set(view, listener, DEFAULT_INTERVAL);
    }

    /**
     * Replaces any listener already on the view; a null view is ignored.
     */
    public static void set(@Nullable View view, final View.OnClickListener listener, final long interval) {
        if (view != null) {
            view.setOnClickListener(v -> {
                long now = System.currentTimeMillis();
                long old = getLastClickTime(v);
                long between = now - old;
                // With a 500 ms interval and the last accepted click at 400, a click at 1000
                // passes (600) and one at 1300 is dropped (300). A gap exactly equal to the
                // interval is dropped. A negative gap, from the clock moving back, is accepted.
                // Dropped clicks do not update the stored time, so the window always counts from
                // the last accepted click.
                if (between > interval || between < 0) {
                    setLastClickTime(v, now);
                    listener.onClick(v);
                } else {
                    LogAdapter.w(TAG, "click too frequency with view:" + view + " in time:" + interval + " ms");
                }
            });
        }
    }

    private static long getLastClickTime(@NonNull View v) {
        Object tag = v.getTag(CLICK_TIME_TAG);
        if (tag instanceof Long) {
            return (long) tag;
        }
        // No stored time reads as 0, so the first click on a view always passes.
        return 0L;
    }

    private static void setLastClickTime(@NonNull View v, long time) {
        v.setTag(CLICK_TIME_TAG, time);
    }

}
