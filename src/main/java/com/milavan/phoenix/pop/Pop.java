/*
 * Pop gathers where to return to, either a count or an index key, plus an optional result. start
 * then hands these to PopOtto and launches it with the activity.
 */
package com.milavan.phoenix.pop;

import android.app.Activity;
import android.support.annotation.CheckResult;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class Pop implements PopTarget, PopFlow {

    @NonNull
    private final Activity activity;

    /**
     * Stays 0 if count is never called.
     */
    private int count = 0;

    @Nullable
    private String indexKey;

    @Nullable
    private Object result;


    public Pop(@NonNull Activity activity) {
        this.activity = activity;
    }


    @CheckResult
    @Override
    @NonNull
    public PopFlow count(@IntRange(from = 1) int count) {

        this.count = count;

        return this;

    }


    @CheckResult
    @Override
    @NonNull
    public PopFlow target(@NonNull String indexKey) {

        this.indexKey = indexKey;

        return this;

    }

    @CheckResult
    @NonNull
    @Override
    public PopFlow result(@NonNull Object object) {

        this.result = object;

        return this;

    }

    @Override
    public void start() {
        // An index key takes precedence: when one is set, any count is ignored.
        if (indexKey != null) {
            PopOtto.post(this.result, indexKey);
        } else {
            PopOtto.postCount(this.result, count);
        }
        // Runs after the post, so the result is already handed off.
        PopOtto.start(activity);
    }

}
