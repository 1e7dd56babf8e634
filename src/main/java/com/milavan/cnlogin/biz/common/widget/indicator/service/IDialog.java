/*
 * Minimal dialog handle that DialogHelper drives; the dismiss listener is how its queue learns
 * that a dialog has closed.
 */
package com.milavan.cnlogin.biz.common.widget.indicator.service;

import android.content.DialogInterface;

/**
 * description:
 * 基本dialog
 */
public interface IDialog {
        void show();

        void dismiss();

        boolean isShowing();

        void setOnDismissListener(DialogInterface.OnDismissListener listener);
}
