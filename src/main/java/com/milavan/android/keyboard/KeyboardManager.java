/*
 * Inflates the keyboard layout, takes its CNKeyboardView and hosts the layout in a Dialog anchored
 * to the bottom of the screen; show, hide and destroy act on that dialog. The dialog, the debug
 * flag and the drawing helpers are static, so all instances share one dialog, and building a
 * keyboard anywhere dismisses and replaces the previous one. Callers get a view from
 * getKeyboardView and then show or hide it; destroy drops both the shared dialog and this
 * instance's view.
 */
package com.milavan.android.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 键盘的控制类管理，只允许在Activity中使用一个键盘
 *
 */
public class KeyboardManager {

    private final static String TAG = "KeyboardEditText";

    /**
     * View last built by this instance; null before the first build and after destroy.
     */
    private CNKeyboardView keyboardView;
    /**
     * Single dialog shared by every instance; replaced on each build.
     */
    private static Dialog dialog;

    /**
     * Set to true by show(boolean); isShowing() asks the dialog instead.
     */
    private static boolean isShowing;

    /**
     * When true, the dialog can be cancelled by back or an outside touch and stays focusable; it
     * must be set before a build to take effect.
     */
    private static boolean mDebug = false;

    public static void setDebug(boolean debug){
        mDebug = debug;
    }

    /**
     * Builds a keyboard only when this instance has none yet.
     */
    public void checkKeyboardView(Context context) {
        if(keyboardView != null) return;
        getKeyboardView(context);
    }

    public boolean checkKeyboardView() {
        if(keyboardView != null)return true;
        else
            return false;
    }


    /**
     * Same as getKeyboardView(Context) but applies the symbol and confirm settings before the
     * dialog is built.
     */
    public CNKeyboardView getKeyboardView(Context context, boolean enableConfirm, boolean enableSymbol) {
        // The previous view is hidden and reset before it is dropped.
        if(keyboardView != null){
            Log.d(TAG,"getKeyboardView hideKeyboard");
            keyboardView.hideKeyboard();
            keyboardView.reset();
            keyboardView = null;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent so the layout can become the dialog's content view.
        ViewGroup layout = (ViewGroup)inflater.inflate(R.layout.my_keyboard_view, null);
        keyboardView = (CNKeyboardView) layout.findViewById(R.id.keyboardView);
        keyboardView.setEnableSymbol(enableSymbol);
        keyboardView.setEnableConfirm(enableConfirm);
        initDialog(context, layout);
        Log.d(TAG,"getKeyboardView");
        // The new dialog has not been shown yet, so this only dismisses a shared dialog that is
        // still showing.
        hide(false);
        return keyboardView;
    }

    public CNKeyboardView getKeyboardView(Context context) {
        if(keyboardView != null){
            Log.d(TAG,"getKeyboardView hideKeyboard");
            keyboardView.hideKeyboard();
            keyboardView.reset();
            keyboardView = null;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup layout = (ViewGroup)inflater.inflate(R.layout.my_keyboard_view, null);
        keyboardView = (CNKeyboardView) layout.findViewById(R.id.keyboardView);

        initDialog(context, layout);
        Log.d(TAG,"getKeyboardView");
        hide(false);
        return keyboardView;
    }

    /**
     * Static overlay image; only one exists at a time across instances.
     */
    private  static ImageView coverView;

    /**
     * Adds a clickable image over the whole layout, so it takes touches meant for the views
     * beneath it.
     */
    private static void initCoverView(Context context, ViewGroup layout){
        coverView = new ImageView(context);
        coverView.setImageResource(R.drawable.keyboard_cover);
        coverView.setClickable(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        //setting view position
        layout.addView(coverView, params);
    }

    private static void initDialog(Context context, View layout) {
        // Dismisses the old shared dialog first so two keyboard dialogs never stay on screen
        // together.
        if(dialog != null) {
            dialog.dismiss();
            dialog.hide();
            dialog = null;
        }
        dialog = new Dialog(context, R.style.popupAnimation);
        dialog.setContentView(layout);
        // Outside touches and back cancel the dialog only in debug mode.
        dialog.setCanceledOnTouchOutside(mDebug);
        dialog.setCancelable(mDebug);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.popupAnimation);

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        WindowManager.LayoutParams lp = window.getAttributes();
        if(mDebug == false) {
            // Assigning flags replaces every existing window flag; non-focusable leaves input
            // focus with the edit field behind the dialog.
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }else{
            lp.flags = WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
        }

        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(lp);
        // Full width and content height, applied after the attributes so the size is not
        // overwritten.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public static void hide(){
        hide(true);
    }

    /**
     * The animation flag is not used; dismissal works the same either way.
     */
    public static void hide(boolean isAnimation){
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean show() {
        return show(true);
    }

    public static boolean isShowing(){
        if(dialog != null){
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * Returns true only when a dialog exists and was not already showing.
     */
    public boolean show(boolean isAnimation) {
        isShowing = true;
        if(dialog != null && !dialog.isShowing()) {
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * Acts on the dialog passed in, not the shared one.
     */
    public void hide(Dialog currentDialog) {
        if(currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    public boolean show(Dialog currentDialog) {
        if(currentDialog != null && !currentDialog.isShowing()) {
            currentDialog.show();
            return true;
        }
        return false;
    }



    public static Dialog getDialog() {
        return dialog;
    }

    /**
     * Clears the static dialog, so the keyboard disappears for every instance.
     */
    public void destroy() {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        keyboardView = null;
    }

    private static Bitmap mLeftStrokeBitmap;
    private static Bitmap mRightStrokeBitmap;

    /**
     * Decodes the left and right shadow images, then waits for the first layout so the view's size
     * is known before drawing.
     */
    private static void drawBackground(final Context context, final View view) {
        mLeftStrokeBitmap= BitmapFactory.decodeResource(context.getResources(), R.drawable.keyboard_shadow_left);
        mRightStrokeBitmap= BitmapFactory.decodeResource(context.getResources(),R.drawable.keyboard_shadow_right);

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the background is drawn only once.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int viewHeight = view.getMeasuredHeight();
                int measuredWidth = view.getMeasuredWidth();

                // RGB_565 bitmap sized to the view, later set as its background.
                Bitmap bmp = Bitmap.createBitmap(view.getWidth(), viewHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bmp);

                int strokeWidth = 10;

                //绘制左边框
                Rect leftSrcRect = new Rect(0, 0, strokeWidth, mLeftStrokeBitmap.getHeight());
                Rect leftDestRect = new Rect(0, 0, strokeWidth, viewHeight);
                canvas.drawBitmap(mLeftStrokeBitmap, leftSrcRect, leftDestRect, null);

                //绘制右边框
                Rect rightSrcRect = new Rect(0, 0, strokeWidth, mRightStrokeBitmap.getHeight());
                // The right strip fills the last 10 px of the width; a 1080 px view gets x 1070 to
                // 1080, stretched to the full height.
                Rect rightDestRect = new Rect(measuredWidth - strokeWidth, 0, measuredWidth, viewHeight);
                canvas.drawBitmap(mRightStrokeBitmap, rightSrcRect, rightDestRect, null);

                view.setBackgroundDrawable(new BitmapDrawable(context.getResources(),bmp));
            }
        });

    }

}
