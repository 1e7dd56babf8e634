/*
 * Default loading view: it names the progress-dialog layout, finds its progress bar and message
 * text in the inflated view, and turns the bar's indeterminate animation on in show and off in
 * hide. initView must run before any other call, since both fields stay null until then.
 */
package com.milavan.cnlogin.biz.common.widget.indicator.common;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.common.widget.indicator.service.ILoadingHelper;

/**
 * description:
 * 可扩展
 */
public class CommonLoadingHelper implements ILoadingHelper  {
    private ProgressBar progress;
    private TextView msgTv;

    @Override
    public int getLoadingViewRes() {
        return R.layout.cnuser_progress_dialog;
    }

    @Override
    public void initView(View v) {
        progress = (ProgressBar) v.findViewById(android.R.id.progress);
        msgTv = (TextView) v.findViewById(R.id.cnuser_toast_message);
    }

    @Override
    public void show() {
        progress.setIndeterminate(true);
    }

    @Override
    public void hide() {
        progress.setIndeterminate(false);
    }

    @Override
    public void setHintMsg(String hintMsg) {
        // A null or empty hint hides the message line entirely rather than showing blank text.
        if (TextUtils.isEmpty(hintMsg)) {
            msgTv.setVisibility(View.GONE);
        } else {
            msgTv.setText(hintMsg);
            msgTv.setVisibility(View.VISIBLE);
        }
    }
}
