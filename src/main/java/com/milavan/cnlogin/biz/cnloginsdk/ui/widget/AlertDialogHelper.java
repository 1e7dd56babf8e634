/*
 * showPmsAlert shows the message with a single button. The callback hangs on the dismiss listener
 * rather than on the button, so it runs however the dialog closes: the button, back, or a touch
 * outside.
 */
package com.milavan.cnlogin.biz.cnloginsdk.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.milavan.cnlogin.biz.R;

/**
 * Explains a permission before the system asks for it; the request follows when the explanation
 * is closed.
 */
public class AlertDialogHelper {

    public interface DialogDismissCallback {
        void doAfterDialogDismiss();
    }

    public static void showPmsAlert(Activity activity, String message, final DialogDismissCallback callback) {
        // No dialog is shown here, and so the callback never runs; a caller waiting on it to ask
        // for the permission gets no request.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.cnUserBase_iKnow, null)
                .setOnDismissListener(dialog -> {
                    if (callback != null) {
                        callback.doAfterDialogDismiss();
                    }
                })
                .show();
    }
}
