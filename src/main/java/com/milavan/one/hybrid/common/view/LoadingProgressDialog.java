/*
 * Shows a progress dialog with a custom layout holding an animated icon and an optional message.
 * onCreate inflates the layout, shows the message only when one was given, and takes the icon's
 * drawable; onStart starts that animation and onStop stops it, relying on the dialog lifecycle
 * running onCreate first.
 */
package com.milavan.one.hybrid.common.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.weex.sdk.R;

public class LoadingProgressDialog extends ProgressDialog {

    private String mLoadMessage;
    private TextView mLoadMessageTV;
    private ImageView progressIconView;
    private AnimationDrawable mAnimationDrawable;

    /**
     * 全局dialog
     *
     * @param context
     */
    public LoadingProgressDialog(Context context) {
        super(context, R.style.loading_progress_dialog);

    }

    /**
     * 可定制文字dialog
     *
     * @param context
     * @param loadMessage
     */
    public LoadingProgressDialog(Context context, String loadMessage) {
        super(context, R.style.loading_progress_dialog);
        mLoadMessage = loadMessage;
    }

    /**
     * The caller picks the style; mLoadMessage stays null, so no message is shown.
     */
    public LoadingProgressDialog(Context context, int theme) {
        super(context, theme);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.cnwx_loading_progress_dialog);

        mLoadMessageTV = (TextView) findViewById(R.id.message);
        // Null or empty text hides the message view, which is what happens with the one-argument
        // and theme constructors.
        if (!TextUtils.isEmpty(mLoadMessage)) {
            mLoadMessageTV.setText(mLoadMessage);
        } else {
            mLoadMessageTV.setVisibility(View.GONE);
        }

        progressIconView = (ImageView) findViewById(R.id.progress_icon);
        // The cast throws ClassCastException unless the progress_icon image in the layout holds an
        // AnimationDrawable.
        mAnimationDrawable = (AnimationDrawable) progressIconView.getDrawable();
    }


    /**
     * 动画控制
     *
     * @param run
     */
    private void animate(boolean run) {
        // The isRunning checks stop repeated calls from restarting a running animation or stopping
        // one that is already stopped.
        if (run) {
            if (!mAnimationDrawable.isRunning()) {
                mAnimationDrawable.start();
            }
        } else {
            if (mAnimationDrawable.isRunning()) {
                mAnimationDrawable.stop();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        animate(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        animate(false);
    }
}
