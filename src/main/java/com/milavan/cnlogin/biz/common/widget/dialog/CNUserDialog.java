/*
 * A Builder collects the title, message and buttons, then build wraps one AlertDialog. The IDialog
 * methods pass straight through to that dialog.
 */
package com.milavan.cnlogin.biz.common.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.milavan.cnlogin.biz.common.widget.indicator.service.IDialog;

/**
 * The SDK's alert: a title, a message and up to two buttons, over the platform AlertDialog.
 */
public class CNUserDialog implements IDialog {

    /**
     * Gets only the dialog, not which button was pressed; each button takes its own listener.
     */
    public interface OnClickListener {
        void onClick(DialogInterface dialog);
    }

    private final AlertDialog dialog;

    private CNUserDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * A static method named like the class gives callers outside the package a Builder, since its
     * constructor is package-private: CNUserDialog.Builder(context).setTitle(t).build().
     */
    public static Builder Builder(Context context) {
        return new Builder(context);
    }

    @Override
    public void show() {
        dialog.show();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public boolean isShowing() {
        return dialog.isShowing();
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public static class Builder {
        private final AlertDialog.Builder builder;

        Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setOnPositiveClickListener(String text, final OnClickListener listener) {
            // The button is added even with a null listener; the platform closes the dialog after
            // the click either way.
            builder.setPositiveButton(text, (d, which) -> {
                if (listener != null) {
                    listener.onClick(d);
                }
            });
            return this;
        }

        public Builder setOnNegativeClickListener(String text, final OnClickListener listener) {
            // Same wrapping as the positive button; the button index the platform passes is
            // dropped.
            builder.setNegativeButton(text, (d, which) -> {
                if (listener != null) {
                    listener.onClick(d);
                }
            });
            return this;
        }

        public CNUserDialog build() {
            // Every build creates a new AlertDialog from the builder's settings, so one builder
            // can give several dialogs.
            return new CNUserDialog(builder.create());
        }
    }
}
