// Stand-in for the AliUser login SDK's dialog helper: plain Android dialogs and toasts.
package com.ali.user.mobile.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

public class ActivityUIHelper implements IDialogHelper {
    private final Activity activity;
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;

    public ActivityUIHelper(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void alert(Activity a, String title, String message, String positive, DialogInterface.OnClickListener positiveListener,
                      String negative, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(a).setTitle(title).setMessage(message);
        if (positive != null) {
            builder.setPositiveButton(positive, positiveListener);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, negativeListener);
        }
        alertDialog = builder.show();
    }

    public void alert(String title, String message, String positive, DialogInterface.OnClickListener positiveListener,
                      String negative, DialogInterface.OnClickListener negativeListener) {
        alert(activity, title, message, positive, positiveListener, negative, negativeListener);
    }

    @Override
    public void toast(Activity a, String message, int duration) {
        Toast.makeText(a, message, duration).show();
    }

    @Override
    public void snackBar(View parent, String message, int duration, String actionText, View.OnClickListener listener) {
        Toast.makeText(parent.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgressDialog(Activity a, String message, boolean cancelable) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(a);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
}
