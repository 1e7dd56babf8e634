/*
 * Adds two actions to the base login screen contract: emptying the password field, and offering
 * the found-password alert with the failed login's parameters and server response.
 */
package com.milavan.cnlogin.biz.login.viewer;

import com.milavan.cnlogin.base.service.login.LoginParam;
import com.milavan.cnlogin.base.service.login.entity.LoginReturnData;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;

/**
 * The password login screen as PwdLoginPresenter drives it.
 */
public interface AccountLoginViewer extends BaseLoginViewer {

    void clearPasswordInput();

    void showFindPasswordAlert(LoginParam loginParam, RpcResponse<LoginReturnData> response);
}
