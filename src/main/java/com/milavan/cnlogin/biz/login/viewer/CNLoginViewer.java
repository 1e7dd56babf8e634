package com.milavan.cnlogin.biz.login.viewer;

/**
 * Hears how the cnToken login ended.
 */
public interface CNLoginViewer {

    void onCNLoginSuccess();

    void onCNLoginFailed();

    void showLoading();

    void endLoading();
}
