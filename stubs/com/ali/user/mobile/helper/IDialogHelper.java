// Stand-in for the AliUser login SDK's dialog helper interface.
package com.ali.user.mobile.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

public interface IDialogHelper {
    void alert(Activity activity, String title, String message, String positive, DialogInterface.OnClickListener positiveListener,
               String negative, DialogInterface.OnClickListener negativeListener);

    void toast(Activity activity, String message, int duration);

    void snackBar(View parent, String message, int duration, String actionText, View.OnClickListener listener);

    void showProgressDialog(Activity activity, String message, boolean cancelable);

    void dismissProgressDialog();

    void dismissAlertDialog();
}
