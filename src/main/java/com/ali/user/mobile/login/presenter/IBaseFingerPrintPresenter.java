/*
 * Callback contract that a presenter implements to react when fingerprint authentication succeeds.
 */
package com.ali.user.mobile.login.presenter;

public interface IBaseFingerPrintPresenter {
    void onAuthenticationSucceeded();
}
