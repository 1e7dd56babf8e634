/*
 * Shows a plain text toast; longShow picks the long duration over the short one.
 */
package com.milavan.cnlogin.biz.common.widget.indicator.service;

import android.support.annotation.NonNull;

public interface IToastHelper {

    /**
     * toast the string msg
     *
     * @param msg       message
     * @param longShow  whether long show
     */
    void toast(@NonNull String msg, boolean longShow);
}
