// Stand-in for the AliUser login SDK's SMS login and register presenter.
package com.ali.user.mobile.login.presenter;

import android.content.Intent;
import android.widget.Toast;

import com.ali.user.mobile.login.ui.AliUserMobileLoginFragment;
import com.ali.user.mobile.login.ui.BaseLoginFragment;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.taobao.login4android.login.LoginController;

public class MobileLoginPresenter {
    private final BaseLoginFragment view;
    private LoginParam loginParam;

    public MobileLoginPresenter(BaseLoginFragment view) {
        this.view = view;
    }

    public LoginParam getLoginParam() {
        return loginParam;
    }

    public void sendSms(LoginParam param) {
        LoginController.getInstance().sendSmsCode(param, response -> {
            view.dismissLoading();
            if (response.returnValue != null && view instanceof AliUserMobileLoginFragment) {
                String smsSid = response.returnValue.extMap == null ? null : response.returnValue.extMap.get("smsSid");
                ((AliUserMobileLoginFragment) view).onSmsSent(smsSid);
            } else {
                view.toast(response.message, Toast.LENGTH_LONG);
            }
        });
    }

    public void login(final LoginParam param) {
        loginParam = param;
        LoginController.getInstance().smsLogin(param, response -> {
            view.dismissLoading();
            if (response.returnValue != null && response.returnValue.data != null) {
                onLoginSuccess(param, response);
            } else if (view instanceof AliUserMobileLoginFragment) {
                ((AliUserMobileLoginFragment) view).onNotify(response);
            }
        });
    }

    public void sendRegisterSms(LoginParam param) {
        LoginController.getInstance().registerSendSms(param, response -> {
            view.dismissLoading();
            view.toast(response.message, Toast.LENGTH_SHORT);
        });
    }

    /** A registered account goes on to the password login screen with its number filled in. */
    public void register(final LoginParam param) {
        LoginController.getInstance().register(param, response -> {
            view.dismissLoading();
            view.toast(response.message, Toast.LENGTH_LONG);
            if (response.returnValue != null && view.getActivity() instanceof UserLoginActivity) {
                ((UserLoginActivity) view.getActivity()).gotoPwdLoginFragment(new Intent().putExtra("account", param.loginAccount));
            }
        });
    }

    public void onLoginSuccess(LoginParam param, RpcResponse response) {
        if (view.getActivity() != null) {
            LoginController.getInstance().onLoginSuccess(view.getActivity(), (LoginReturnData) response.returnValue);
        }
    }
}
