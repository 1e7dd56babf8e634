/*
 * Thin static wrappers over the UTAnalytics default tracker that report page appear, rename and
 * disappear events. Every call is wrapped in a try block that swallows any Exception.
 */
package com.milavan.netcom.statistics;

import com.ut.mini.UTAnalytics;

public class NetcomUserTracker {

    /**
     * A tracker failure, such as the SDK not being set up yet, never reaches the caller; the event
     * is simply lost.
     */
    public static void pageAppear(Object page) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageAppear(page);
        } catch (Exception ignore) {
        }
    }

    public static void pageAppear(Object page, String pageName) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageAppear(page, pageName);
        } catch (Exception ignore) {
        }
    }

    public static void updatePageName(Object page, String newName) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(page, newName);
        } catch (Exception ignore) {
        }
    }

    public static void pageDisAppear(Object page) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(page);
        } catch (Exception ignore) {
        }
    }
}
