package com.milavan.android.updatemanager;

import android.content.Context;

public interface IUpdateCallback {
    /**
     * Action before the background work starts
     * @param context your app context
     */
    void onPreExecute(Context context);

    /**
     * @param context your app context
     * @param result custom param
     */
    void onPostExecute(Context context, Object result);

    /**
     * @param context your app context
     * @param param custom param
     */
    @Deprecated
    void execute(Context context, Object param);
}
