// Stand-in for the AliUser login SDK's base login presenter: login() runs the subclass's request and reports to the view.
package com.ali.user.mobile.login.presenter;

import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.login.ui.BaseLoginView;
import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.RpcResponse;

public abstract class BaseLoginPresenter {
    protected BaseLoginView mViewer;
    protected LoginParam mLoginParam;

    public BaseLoginPresenter(BaseLoginView view, LoginParam loginParam) {
        mViewer = view;
        mLoginParam = loginParam;
    }

    public void login() {
        login(mLoginParam, new RpcRequestCallback() {
            @Override
            public void onSuccess(RpcResponse response) {
                if (mViewer != null) {
                    mViewer.onLoginSuccess(response);
                }
            }

            @Override
            public void onError(RpcResponse response) {
                if (mViewer != null) {
                    mViewer.onLoginFail(response);
                }
            }
        });
    }

    protected abstract void login(LoginParam loginParam, RpcRequestCallback rpcRequestCallback);
}
