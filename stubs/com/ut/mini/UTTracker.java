// Stand-in for the UT user-track SDK: a tracker that logs page views and hits through android.util.Log.
package com.ut.mini;

import android.util.Log;

import java.util.Map;
import java.util.WeakHashMap;

/** Page names are kept per page object (weakly) so the log lines name the page. */
public class UTTracker {

    private static final String TAG = "UTTracker";

    private final Map<Object, String> mPages = new WeakHashMap<Object, String>();

    public void send(Map<String, String> hit) {
        Log.d(TAG, "send " + hit);
    }

    public void pageAppear(Object page) {
        pageAppear(page, null);
    }

    public synchronized void pageAppear(Object page, String pageName) {
        if (page == null) {
            return;
        }
        String name = pageName != null ? pageName : page.getClass().getSimpleName();
        mPages.put(page, name);
        Log.d(TAG, "pageAppear " + name);
    }

    public void pageAppearDonotSkip(Object page, String pageName) {
        pageAppear(page, pageName);
    }

    public synchronized void pageDisAppear(Object page) {
        if (page != null) {
            Log.d(TAG, "pageDisAppear " + mPages.remove(page));
        }
    }

    public synchronized void updatePageName(Object page, String pageName) {
        if (page != null && pageName != null) {
            mPages.put(page, pageName);
            Log.d(TAG, "updatePageName " + pageName);
        }
    }

    public synchronized void updatePageProperties(Object page, Map<String, String> properties) {
        if (page != null) {
            Log.d(TAG, "updatePageProperties " + mPages.get(page) + " " + properties);
        }
    }

    public void updateNextPageProperties(Map<String, String> properties) {
        Log.d(TAG, "updateNextPageProperties " + properties);
    }

    /** The page object's own view is not recorded (a page inside it records itself). */
    public synchronized void skipPage(Object page) {
        if (page != null) {
            Log.d(TAG, "skipPage " + page.getClass().getSimpleName());
        }
    }
}
