/*
 * Shows centered toasts through one shared static Toast. The first call creates it and later calls
 * reuse it by swapping its text, so a new message replaces the current one instead of queueing
 * behind it. cancelToast hides it and clears the reference, so the next show builds a fresh toast.
 * ImageToast is separate: each call builds its own toast with an image placed before the default
 * text view.
 */
package com.milavan.commonlibrary.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * 统一对外提供的 Toast 工具类
 *
 */
public class ToastLibUtil {
    /**
     * Shared by every caller, so the context passed on the creating call is the one the toast is
     * built with.
     */
    private static Toast mToast;

    public static void show(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(context, resId, duration);
        } else {
            mToast.setText(context.getResources().getString(resId));
            // On reuse the duration is set again, so the duration argument takes effect on every
            // call.
            mToast.setDuration(duration);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg, int duration) {
        if (null == mToast) {
            mToast = Toast.makeText(context, msg, duration);
        } else {
            mToast.setText(msg);
            mToast.setDuration(duration);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * 取消当前显示的Toast
     */
    public static void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            // Clearing the reference makes the next show go through makeText again.
            mToast = null;
        }
    }

    public static void ImageToast(Context context, int id, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Takes the default view that makeText built, which holds the text, and puts it after the
        // image in a LinearLayout, which is horizontal by default.
        View v = toast.getView();
        ImageView image = new ImageView(context);
        image.setImageResource(id);
        LinearLayout toastView = new LinearLayout(context);
        toastView.addView(image);
        toastView.addView(v);
        toast.setView(toastView);
        toast.show();
    }
}
