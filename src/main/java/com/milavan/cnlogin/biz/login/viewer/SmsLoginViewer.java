package com.milavan.cnlogin.biz.login.viewer;

/**
 * The SMS login screen as SmsLoginPresenter drives it.
 */
public interface SmsLoginViewer extends BaseLoginViewer {

    void onSendSmsSuccess(long ttlMillis, boolean startCountDown);

    void onCheckCodeError();
}
