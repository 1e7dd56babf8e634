/*
 * Builds the login module's alert dialogs with CNUserDialog's builder, adding a title, message and
 * each button only when its text is non-empty. It also reports support for blocking, so
 * DialogHelper queues new alerts behind one that is showing.
 */
package com.milavan.cnlogin.biz.common.widget.indicator.common;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.milavan.cnlogin.biz.common.widget.dialog.CNUserDialog;
import com.milavan.cnlogin.biz.common.widget.indicator.service.IAlertHelper;
import com.milavan.cnlogin.biz.common.widget.indicator.service.IDialog;

public class CommonAlertHelper implements IAlertHelper {
    private final String TAG = "CommonAlertHelper";

    @Override
    public IDialog alert(Context context, FragmentManager fragmentManager, String title, String msg, String positiveBtnName, DialogInterface.OnClickListener positiveOnClickListener, String negativeBtnName, DialogInterface.OnClickListener negativeOnClickListener) {
        CNUserDialog.Builder builder = CNUserDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }

        if (!TextUtils.isEmpty(positiveBtnName)) {
            // The wrapper passes BUTTON_POSITIVE to the caller's listener, if there is one, and
            // then always dismisses, so callers never close the dialog themselves; a null listener
            // still gives a button that just closes.
            builder.setOnPositiveClickListener(positiveBtnName, dialog -> {
                if (positiveOnClickListener != null) {
                    positiveOnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                dialog.dismiss();
            });
        }
        if (!TextUtils.isEmpty(negativeBtnName)) {
            // Works like the positive button, but passes BUTTON_NEGATIVE as the button code.
            builder.setOnNegativeClickListener(negativeBtnName, dialog -> {
                if (negativeOnClickListener != null) {
                    negativeOnClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                dialog.dismiss();
            });
        }
        return builder.build();
    }

    @Override
    public boolean supportBlock() {
        return true;
    }
}
