/*
 * Drives SIM one-key login in two stages. First, login asks the NumberAuthService for a SIM token
 * on a Coordinator worker, with this presenter as the token callback. Then a received token starts
 * a SimLoginTask, whose CommonLoginRpcCallback maps the outcome to the viewer. Error hooks
 * inherited from BaseLoginPresenter are overridden to turn specific server codes into local codes
 * that the onFail handler understands. Failures that make one-key login unusable fall back to the
 * viewer's recommended-login screen. onCleared cancels any running task and drops the viewer.
 */
package com.milavan.cnlogin.biz.login.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.service.NumberAuthService;
import com.milavan.cnlogin.base.service.login.LoginParam;
import com.milavan.cnlogin.base.service.login.entity.LoginReturnData;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.base.service.rpc.exception.RpcTaskException;
import com.milavan.cnlogin.base.service.sim.NumAuthTokenCallback;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.Coordinator;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.base.utils.track.TrackUtil;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.common.widget.indicator.util.ToastUtil;
import com.milavan.cnlogin.biz.login.rpc.task.SimLoginTask;
import com.milavan.cnlogin.biz.login.viewer.OneKeyLoginViewer;

public class OneKeyLoginPresenter extends BaseLoginPresenter implements NumAuthTokenCallback {
    private static final String TAG = "OneKeyLoginPresenter";

    protected OneKeyLoginViewer mViewer;
    @Nullable
    private SimLoginTask task;

    public OneKeyLoginPresenter(@NonNull OneKeyLoginViewer viewer, LoginParam loginParam) {
        super(viewer, loginParam);
        this.mViewer = viewer;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (task != null) {
            task.cancel();
        }
        mViewer = null;
    }

    @Override
    public void login() {
        final NumberAuthService authService = ServiceFactory.getService(NumberAuthService.class);
        // Without the service one-key login cannot start, so the user is sent to the recommended
        // login at once.
        if (authService == null) {
            LogAdapter.e(TAG, "login break because of null NumberAuthService");
            mViewer.switchToRecommendLogin();
            return;
        }

        Coordinator.execute(new Runnable() {
            @Override
            public void run() {
                // The result comes back through onGetAuthTokenSuccess or onGetAuthTokenFail on
                // this presenter.
                authService.getSimToken("simScene_login", OneKeyLoginPresenter.this);
            }
        });
    }

    @Override
    protected void onReceiverOtherError(RpcResponse<LoginReturnData> rpcResponse, CommonLoginRpcCallback loginRpcCallback) {
        // 1502: 一键登录失败，选择其他方式登录
        if (loginRpcCallback != null) {
            // Example: code 14076 becomes local code 1502, which onFail below turns into
            // switchToRecommendLogin instead of a toast.
            if (rpcResponse != null && rpcResponse.code == 14076) {
                loginRpcCallback.onFail(new RpcTaskException<LoginReturnData>(1502, rpcResponse.message, rpcResponse));
                return;
            }

            // Other codes pass through unchanged. A null response falls back to 1100 and the
            // network-error string, the same defaults LoginRpcHelper uses.
            loginRpcCallback.onFail(new RpcTaskException<LoginReturnData>(rpcResponse == null ? 1100 : rpcResponse.code,
                    rpcResponse == null ? ResourceUtil.getString(R.string.cnUserBase_network_error) : rpcResponse.message, rpcResponse));
        }
    }

    /**
     * processLoginResult reaches this hook only with a non-null response, so code is read without
     * a null check. Code 14044 becomes local code 1303 with an empty message. onFail routes 1303
     * to onNeedVerifyMobileForReg when the response has data; every other code goes to the base
     * handling.
     */
    @Override
    protected void onReceiveRegister(LoginParam loginParam, RpcResponse<LoginReturnData> rpcResponse,
                                     CommonLoginRpcCallback loginRpcCallback) {
        //需要用户输入手机号进行注册
        if (14044 == rpcResponse.code) {
            if (loginRpcCallback != null) {
                loginRpcCallback.onFail(new RpcTaskException<LoginReturnData>(1303, "", rpcResponse));
            }
        } else {
            super.onReceiveRegister(loginParam, rpcResponse, loginRpcCallback);
        }
    }

    @Override
    public void onGetAuthTokenSuccess(String authToken) {
        // The token success is tracked before the activity check, so it is recorded even when the
        // presenter is no longer active.
        TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_getSimToken_succeed));

        if (!isActive()) {
            return;
        }
        // The task is kept in the field so that onCleared can cancel it.
        task = new SimLoginTask(new CommonLoginRpcCallback(mLoginParam, OneKeyLoginPresenter.this) {
            @Override
            public void onSucceed(RpcResponse<LoginReturnData> response) {
                TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_loginSucceed));
                dismissLoading();
            }

            @Override
            public void onFail(RpcTaskException<LoginReturnData> rpcTaskException) {
                TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_loginFailed));

                dismissLoading();
                // The codes checked here are the local ones produced by onSystemError and the
                // overridden hooks above.
                if (1501 == rpcTaskException.getCode()
                        || 1502 == rpcTaskException.getCode()) {
                    mViewer.switchToRecommendLogin();
                } else if (1303 == rpcTaskException.getCode()
                        && rpcTaskException.getOrinResponse() != null
                        && rpcTaskException.getOrinResponse().data != null) {
                    // The mobile number from the response data is passed to the viewer together
                    // with the exception message.
                    mViewer.onNeedVerifyMobileForReg(rpcTaskException.getMsg(), rpcTaskException.getOrinResponse().data.mobile);
                } else if (800 == rpcTaskException.getCode()
                        || 700 == rpcTaskException.getCode()) {
                    onReceiveAlert(rpcTaskException.getOrinResponse());
                } else {
                    ToastUtil.toast(rpcTaskException.getMsg());
                }
            }

            @Override
            public void onCancel() {
                TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_loginCancel));
                dismissLoading();
            }
        }, mViewer, mLoginParam, false, authToken);
        task.execute();
    }

    @Override
    public void onGetAuthTokenFail(int errorCode, String msg) {
        TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_getSimToken_failed));

        if (!isActive()) {
            return;
        }
        // The loading, toast and fallback steps are posted through Coordinator rather than run
        // inline in this callback.
        Coordinator.post(new Runnable() {
            @Override
            public void run() {
                if (mViewer == null) {
                    return;
                }
                dismissLoading();
                ToastUtil.toast(R.string.cnUserBiz_simLoginFailTip);
                mViewer.switchToRecommendLogin();
            }
        });
    }

    @Override
    protected String getLoginType() {
        return "simLogin";
    }
}
