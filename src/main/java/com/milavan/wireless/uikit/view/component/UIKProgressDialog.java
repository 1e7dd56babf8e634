package com.milavan.wireless.uikit.view.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.milavan.wireless.uikit.R;

/**
 * Progress dialog with the app's spinner; the message line shows only when a message is set.
 */
public class UIKProgressDialog extends ProgressDialog {

    private CharSequence mMessage;
    private TextView mMessageView;

    public UIKProgressDialog(Context context) {
        super(context, R.style.uik_progress_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uik_progress_dialog);
        mMessageView = (TextView) findViewById(R.id.message);
        showMessage();
    }

    @Override
    public void setMessage(CharSequence message) {
        mMessage = message;
        showMessage();
    }

    private void showMessage() {
        if (mMessageView != null) {
            mMessageView.setText(mMessage);
            mMessageView.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
        }
    }
}
