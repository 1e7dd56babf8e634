package com.milavan.android.updatemanager;

import android.content.Context;

public interface IUpdateDelegate {
    /**
     *
     * @param context your app context
     * @param params something you give me
     * @return something for you
     */
    Object doInBackground(Context context, Object... params);

    /**
     *
     * @param context your app context
     * @param callback custom method itself
     */
    @Deprecated
    void execute(Context context, IUpdateCallback callback);
}
