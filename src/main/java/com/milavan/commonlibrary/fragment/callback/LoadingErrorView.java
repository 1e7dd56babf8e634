/*
 * A list row view that calls back on tap so the list can retry loading.
 */
package com.milavan.commonlibrary.fragment.callback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The error row of a paged list: a tap asks to load again.
 */
public class LoadingErrorView extends LinearLayout {

    public interface LoadRetry {
        void loadRetry(View v);
    }

    public LoadingErrorView(Context context) {
        super(context);
    }

    public LoadingErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(final LoadRetry callback) {
        // Passing null removes the click listener, so taps reach no callback; a non-null callback
        // gets the tapped view.
        setOnClickListener(callback == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.loadRetry(v);
            }
        });
    }
}
