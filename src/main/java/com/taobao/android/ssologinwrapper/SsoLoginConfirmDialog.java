package com.taobao.android.ssologinwrapper;

import android.app.Dialog;
import android.content.Context;

/** The dialog that holds the SSO confirm view; cancelling it counts as the user's cancel. */
public class SsoLoginConfirmDialog extends Dialog {
    private final SsoLoginConfirmView contentView;

    public SsoLoginConfirmDialog(Context context, SsoLoginConfirmView contentView) {
        super(context);
        this.contentView = contentView;
        setContentView(contentView);
        setCancelable(true);
    }

    public SsoLoginConfirmView getContentView() {
        return contentView;
    }

    public void Show() {
        show();
    }
}
