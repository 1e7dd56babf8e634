/*
 * Wraps show, dismiss and cancel so they do nothing when the context is null or is an Activity
 * that is finishing. Show and dismiss pass straight to Dialog for other contexts.
 */
package com.milavan.netcom.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.milavan.station.netcom.R;

public class BaseDialog extends Dialog {

    protected Context mContextBase;

    public BaseDialog(Context context) {
        super(context, R.style.base_dialog_style);
        mContextBase = context;
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        mContextBase = context;
    }

    @Override
    public void show() {
        if (mContextBase == null) {
            return;
        }
        if (mContextBase instanceof Activity) {
            if (!((Activity) mContextBase).isFinishing()) {
                super.show();
            }
        } else {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (mContextBase == null) {
            return;
        }
        if (mContextBase instanceof Activity) {
            // For an Activity context, isShowing must also be true, so dismissing twice or before
            // show does nothing.
            if (!((Activity) mContextBase).isFinishing() && isShowing()) {
                super.dismiss();
            }
        } else {
            super.dismiss();
        }
    }

    @Override
    public void cancel() {
        if (mContextBase == null) {
            return;
        }
        // For an Activity context, cancel only goes through while it is not finishing and showing.
        if (mContextBase instanceof Activity) {
            if (!((Activity) mContextBase).isFinishing() && isShowing()) {
                super.cancel();
            }
        } else {
            super.cancel();
        }
    }
}
