/*
 * Wraps one progress dialog that the constructor builds so the back key cancels it but a touch
 * outside does not. Show and dismiss act only when the dialog's state would change. After destroy
 * the reference is null, so later show and dismiss calls do nothing, isShowing returns false, and
 * no new dialog is built.
 */
package com.milavan.commonlibrary.view;

import android.content.Context;

import com.milavan.wireless.uikit.view.component.UIKProgressDialog;

/**
 * 通用对话框
 */
public class CommonLibProgressDialog {

    private Context mContext;

    private UIKProgressDialog mProgressDialog;

    public CommonLibProgressDialog(Context context) {
        mContext = context;
        if (mProgressDialog == null) {
            mProgressDialog = new UIKProgressDialog(mContext);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * 显示进度提示框
     *
     * @param messageStr 提示的文字信息
     */
    private void showDialog(String messageStr) {
        // The isShowing check makes a repeat call a no-op, so the message of a dialog already on
        // screen is not replaced.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.setMessage(messageStr);
            mProgressDialog.show();
        }
    }

    /**
     * 显示进度提示框
     */
    public void showDialog() {
        // Shows the dialog with an empty message, through the private overload.
        showDialog("");
    }

    /**
     * 隐藏进度框
     */
    public void dismissDialog() {

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public boolean isShowing() {

        return mProgressDialog == null ? false : mProgressDialog.isShowing();
    }

    public void destroy() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            // Dropping the reference is what turns every later call into a no-op.
            mProgressDialog = null;
        }

    }

}
