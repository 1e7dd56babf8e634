package com.taobao.android.ssologinwrapper;

/** The choices of the SSO confirm view. */
public interface SsoLoginConfirmListener {
    void onFinished();

    void onChangeAccountLogin();

    void onCanceled();
}
