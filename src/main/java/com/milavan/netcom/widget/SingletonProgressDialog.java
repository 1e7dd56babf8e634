/*
 * Wraps one STUIKProgressDialog, created in the constructor, and forwards show, dismiss and
 * setting calls to it. Every method checks the field for null, so after destroy clears it all
 * calls do nothing and isShowing returns false. showDialog does nothing while the dialog is
 * already visible, so a second call cannot change the message of a dialog that is showing.
 */
package com.milavan.netcom.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;

import com.milavan.station.netcom.R;

public class SingletonProgressDialog {
    @Nullable
    private STUIKProgressDialog mProgressDialog;

    public SingletonProgressDialog(Context context) {
        // By default the back key cancels the dialog but touches outside it do not; the setters
        // below can change both.
        mProgressDialog = new STUIKProgressDialog(context, R.style.foundation_base_dialog_style);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    public void showDialog(String msg) {
        // setContent must come before show because the dialog reads the message in its onStart.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.setContent(msg);
            mProgressDialog.show();
        }
    }

    public void showDialog() {
        // An empty message makes the dialog hide its text view.
        this.showDialog("");
    }

    public void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    public void destroy() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // Once the reference is cleared this wrapper cannot show anything again; a new
            // instance is needed.
            mProgressDialog = null;
        }
    }

    public void setCancelable(boolean cancelable) {
        if (mProgressDialog != null) {
            mProgressDialog.setCancelable(cancelable);
        }
    }

    public void setCanceledOnTouchOutside(boolean cancelable) {
        if (mProgressDialog != null) {
            mProgressDialog.setCanceledOnTouchOutside(cancelable);
        }
    }

    public void setOnDismissListener(IOnDismissListener onDismissListener) {
        if (mProgressDialog != null) {
            // The listener is wrapped so that a null listener is accepted; calling this again
            // replaces any listener set earlier on the dialog.
            mProgressDialog.setOnDismissListener(dialogInterface -> {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialogInterface);
                }
            });
        }
    }

    public interface IOnDismissListener {
        void onDismiss(DialogInterface dialogInterface);
    }
}
