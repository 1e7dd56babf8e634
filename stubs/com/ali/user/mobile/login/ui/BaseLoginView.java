// Stand-in for the AliUser login SDK's login screen contract: a presenter reports the login's result to it.
package com.ali.user.mobile.login.ui;

import com.ali.user.mobile.base.BaseView;
import com.ali.user.mobile.rpc.RpcResponse;

public interface BaseLoginView extends BaseView {
    void onLoginSuccess(RpcResponse response);

    void onLoginFail(RpcResponse response);
}
