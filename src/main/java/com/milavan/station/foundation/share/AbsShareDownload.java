/*
 * Base for share downloaders that take a JSON argument and report through a callback typed S for
 * success, F for error and P for progress; handleError forwards an error only when a callback was
 * given.
 */
package com.milavan.station.foundation.share;

import android.content.Context;

import com.milavan.netcom.utils.callback.ProgressCallback;

/**
 * 存储到相册file
 */
public abstract class AbsShareDownload<S, F, P> {

    /**
     * 下载
     *
     * @param json     json参数
     * @param callback success | error 进度progress
     */
    public abstract void download(Context context, String json, ProgressCallback<S, F, P> callback);


    protected void handleError(F error, ProgressCallback<S, F, P> callback) {
        if (callback != null) {
            callback.error(error);
        }
    }
}
