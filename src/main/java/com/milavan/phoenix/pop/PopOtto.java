/*
 * Static state shared by every caller: the result, either an index key or a remaining count, and a
 * pending flag. A pop is posted with post or postCount and then begun with start, which finishes
 * the first page; each later resume runs onPageShown, which either finishes that page too or ends
 * the pop and hands over the result. All entry points synchronize on the class.
 */
package com.milavan.phoenix.pop;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Carries one pop request across the pages that close: the pages on top are finished one after
 * another as each comes back to the front, until the target page (the {@link PopCallback} with the
 * index key, or the page {@code count} steps down) is reached; that page receives the result.
 */
final class PopOtto {

    private static Object result;
    @Nullable
    private static String indexKey;
    private static int remaining;
    private static boolean pending;
    private static Application registeredOn;

    private PopOtto() {
    }

    static synchronized void post(Object result, @NonNull String indexKey) {
        PopOtto.result = result;
        PopOtto.indexKey = indexKey;
        PopOtto.remaining = 0;
    }

    static synchronized void postCount(Object result, int count) {
        PopOtto.result = result;
        PopOtto.indexKey = null;
        PopOtto.remaining = count;
    }

    static synchronized void start(@NonNull Activity activity) {
        // Callbacks are registered once per Application, so a resume never runs onPageShown twice.
        if (registeredOn != activity.getApplication()) {
            registeredOn = activity.getApplication();
            registeredOn.registerActivityLifecycleCallbacks(new Callbacks());
        }
        pending = true;
        if (indexKey == null) {
            // In count mode the starting page uses up one step: count 2 becomes 1 here, the next
            // page drops it to 0 and closes, and the page after that is reached.
            remaining--;
        }
        activity.finish();
    }

    private static synchronized void onPageShown(Activity activity) {
        if (!pending) {
            return;
        }
        boolean reached;
        if (indexKey != null) {
            reached = activity instanceof PopCallback
                    && indexKey.equals(((PopCallback) activity).indexKeyForPopTarget());
        } else {
            // A count of 1 or less therefore closes only the starting page.
            reached = remaining <= 0;
        }
        if (!reached) {
            if (indexKey == null) {
                remaining--;
            }
            activity.finish();
            return;
        }
        // Clearing pending ends the pop even when the reached page is not a PopCallback, in which
        // case the result is dropped.
        pending = false;
        Object delivered = result;
        result = null;
        indexKey = null;
        if (activity instanceof PopCallback) {
            ((PopCallback) activity).onReceivedResult(delivered);
        }
    }

    private static final class Callbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            onPageShown(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
