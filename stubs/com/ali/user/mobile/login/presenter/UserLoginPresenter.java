// Stand-in for the AliUser login SDK's password login presenter: logs in through LoginController and finishes the login on success.
package com.ali.user.mobile.login.presenter;

import com.ali.user.mobile.login.ui.AliUserLoginFragment;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.taobao.login4android.login.LoginController;

public class UserLoginPresenter {
    private final AliUserLoginFragment view;
    private LoginParam loginParam;

    public UserLoginPresenter(AliUserLoginFragment view) {
        this.view = view;
    }

    public LoginParam getLoginParam() {
        return loginParam;
    }

    public void login(final LoginParam param) {
        loginParam = param;
        LoginController.getInstance().passwordLogin(param, response -> {
            view.dismissLoading();
            if (response.returnValue != null) {
                onLoginSuccess(param, response);
            } else {
                view.onNotify(response);
            }
        });
    }

    public void onLoginSuccess(LoginParam param, RpcResponse response) {
        if (view.getActivity() != null) {
            LoginController.getInstance().onLoginSuccess(view.getActivity(), (LoginReturnData) response.returnValue);
        }
    }
}
