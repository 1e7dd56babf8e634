/*
 * Routes a login RPC result to hooks on a BaseLoginPresenter according to the response's action
 * string. onSuccess and onError both go through processLoginResult, so an error response that
 * carries an action is handled the same way as a success. onSystemError skips the action dispatch
 * and goes straight to onFail with a code and message from LoginRpcHelper. Subclasses supply
 * onSucceed, onFail and onCancel. The presenter hooks receive this callback so they can report
 * back through it.
 */
package com.milavan.cnlogin.biz.login.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.milavan.cnlogin.base.service.login.LoginParam;
import com.milavan.cnlogin.base.service.login.entity.LoginReturnData;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.base.service.rpc.exception.RpcTaskException;
import com.milavan.cnlogin.base.utils.log.LogAdapter;

public abstract class CommonLoginRpcCallback implements RpcCallback<LoginReturnData> {
    protected static final String TAG = "login." + CommonLoginRpcCallback.class.getSimpleName();
    private final LoginParam loginParam;
    private final BaseLoginPresenter presenter;

    public CommonLoginRpcCallback(LoginParam loginParam, @NonNull BaseLoginPresenter presenter) {
        this.loginParam = loginParam;
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(RpcResponse<LoginReturnData> rpcResponse) {
        // Every entry point checks the presenter first. Once it is inactive, the result is dropped
        // and none of the abstract outcome methods run.
        if (!isActive()) {
            return;
        }
        processLoginResult(loginParam, rpcResponse, this);
    }

    @Override
    public void onSystemError(RpcResponse<LoginReturnData> rpcResponse) {
        if (!isActive()) {
            return;
        }
        // Example: a null response becomes code 1100 with the network-error string.
        onFail(new RpcTaskException<LoginReturnData>(LoginRpcHelper.getErrorCode(rpcResponse)
                , LoginRpcHelper.getErrorMsg(rpcResponse), rpcResponse));
    }

    @Override
    public void onError(RpcResponse<LoginReturnData> response) {
        if (!isActive()) {
            return;
        }
        //如果有错误码，走相同逻辑
        processLoginResult(loginParam, response, this);
    }

    public abstract void onSucceed(RpcResponse<LoginReturnData> response);

    public abstract void onFail(RpcTaskException<LoginReturnData> rpcTaskException);

    public abstract void onCancel();

    /**
     * Every non-SUCCESS outcome, including an empty action or a null response, first calls
     * onReceiveNotSuccessActionType and then exactly one specific hook. Example: action "TOAST"
     * calls onReceiveNotSuccessActionType and then onReceiveToast. Action "" calls
     * onReceiveNotSuccessActionType and then onReceiverOtherError.
     */
    protected void processLoginResult(LoginParam loginParam, RpcResponse<LoginReturnData> rpcResponse,
                                      @NonNull CommonLoginRpcCallback loginRpcCallback) {
        if (rpcResponse != null) {
            String actionCode = rpcResponse.action;
            // loginParam is dereferenced here, so it must be non-null whenever a response arrives.
            LogAdapter.d(TAG, "loginType=" + loginParam.nativeLoginType + ", actionType=" + actionCode + ", msg=" + rpcResponse.message);
            if (!TextUtils.isEmpty(actionCode)) {
                if ("SUCCESS".equals(actionCode)) {
                    presenter.onReceiveSuccess(loginParam, rpcResponse, loginRpcCallback);
                } else {
                    //如果不是SUCCESS, 则走此处逻辑
                    presenter.onReceiveNotSuccessActionType(loginParam, rpcResponse);

                    if ("H5".equals(actionCode)) {
                        //跳转H5
                        presenter.onReceiveH5(loginParam, rpcResponse, loginRpcCallback);
                    } else if ("TOAST".equals(actionCode)) {
                        //弹Toast
                        presenter.onReceiveToast(loginParam, rpcResponse, loginRpcCallback);
                    } else if ("ALERT".equals(actionCode)) {
                        //弹窗
                        presenter.onReceiveAlert(loginParam, rpcResponse, loginRpcCallback);
                    } else if ("REGISTER".equals(actionCode)) {
                        //去注册
                        presenter.onReceiveRegister(loginParam, rpcResponse, loginRpcCallback);
                    } else {
                        //其他情况
                        presenter.onReceiverOtherError(rpcResponse, loginRpcCallback);
                    }
                }
            } else {
                // An empty action is treated the same as an unknown one.
                presenter.onReceiveNotSuccessActionType(loginParam, rpcResponse);
                presenter.onReceiverOtherError(rpcResponse, loginRpcCallback);
            }
        } else {
            // With no response the hooks receive null, so overrides of
            // onReceiveNotSuccessActionType and onReceiverOtherError must cope with it.
            presenter.onReceiveNotSuccessActionType(loginParam, null);
            presenter.onReceiverOtherError(null, loginRpcCallback);
        }
    }

    /**
     * Tied to the presenter's state, so a callback that outlives its screen stays silent.
     */
    protected boolean isActive() {
        return presenter.isActive();
    }
}
