/*
 * Runs a delegate's work on an AsyncTask, bracketed by optional callback hooks on the main thread:
 * onPreExecute first, then the delegate's doInBackground, then onPostExecute with its result.
 */
package com.milavan.android.updatemanager;

import android.content.Context;
import android.os.AsyncTask;

public class DefaultUpdateProcessor {

    private Context mContext;

    public DefaultUpdateProcessor(Context context) {
        mContext = context;
    }

    public void process(final IUpdateDelegate delegate, final IUpdateCallback callback) {

        // With a null delegate no task starts, so the callback is never called.
        if (null == delegate) {
            return;
        }

        AsyncTask<Object, Object, Object> processTask = new AsyncTask<Object, Object, Object>() {

            @Override
            protected void onPreExecute() {
                if (null != callback) {
                    callback.onPreExecute(mContext);
                }
            }

            @Override
            protected Object doInBackground(Object... params) {
                return delegate.doInBackground(mContext, params);
            }

            @Override
            protected void onPostExecute(Object result) {
                if (null != callback) {
                    callback.onPostExecute(mContext, result);
                }
            }
        };
        // Runs with no arguments, so the delegate gets an empty params array.
        processTask.execute();

    }

}
