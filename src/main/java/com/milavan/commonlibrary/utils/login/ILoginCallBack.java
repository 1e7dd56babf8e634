/*
 * Hooks fired for login outcomes, logout, and a login already in progress.
 */
package com.milavan.commonlibrary.utils.login;

public interface ILoginCallBack {
    void onSuccess();

    void onFailed();

    void onCancel();

    void isInLogin();

    void onLogout();
}
