/*
 * Progress dialog that replaces the default layout with its own and shows an optional loading
 * message. The message is only stored by setContent and is applied in onStart, so it has to be set
 * before show. A null or empty message hides the text view; any other text makes it visible with
 * that text. onStart and onStop call animate with true and false around each showing.
 */
package com.milavan.netcom.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavan.station.netcom.R;

public class STUIKProgressDialog extends ProgressDialog {
    private ProgressBar mProgressBar;
    private TextView mTvLoadingMessage;
    private String mLoadMessage;

    public STUIKProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_milavan_progress_dialog);
        // The message view id is looked up through a different R class than the layout and
        // progress bar ids.
        mTvLoadingMessage = (TextView) this.findViewById(com.mobile.auth.R.id.message);
        mProgressBar = (ProgressBar) this.findViewById(R.id.pb_page_loading);
    }

    /**
     * 设置加载信息，执行show之后生效
     */
    public void setContent(String msg) {
        mLoadMessage = msg;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The message is applied only when the progress bar was found in the layout.
        if (mProgressBar != null) {
            if (!TextUtils.isEmpty(mLoadMessage)) {
                mTvLoadingMessage.setVisibility(View.VISIBLE);
                mTvLoadingMessage.setText(mLoadMessage);
            } else {
                mTvLoadingMessage.setVisibility(View.GONE);
            }
        }
        animate(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        animate(false);
    }

    private void animate(boolean start) {
    }
}
