/*
 * Template for dialogs pinned to the bottom of the screen. The constructor asks the subclass for
 * its content view, installs it and lets the subclass bind views. Then it makes the window full
 * width with wrapped height, sets bottom gravity and applies the slide animation style.
 */
package com.milavan.netcom.dialog.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.milavan.station.netcom.R;

public abstract class BottomBaseDialog extends BaseDialog {

    protected ViewGroup mContentView;

    public BottomBaseDialog(Context context) {
        super(context);

        // Must come before setContentView, because Android rejects feature requests once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContentView = getContentView();
        setContentView(mContentView);
        initView(mContentView);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.bottom_base_dialog_style_animation);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    protected abstract ViewGroup getContentView();

    protected abstract void initView(View contentView);

}
