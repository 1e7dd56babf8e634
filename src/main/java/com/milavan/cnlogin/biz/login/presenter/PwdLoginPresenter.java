/*
 * Handles account-and-password login and the forgotten-password flow. login writes the credentials
 * into the shared login parameters, shows loading and runs a PwdLoginTask, whose
 * CommonLoginRpcCallback tracks the outcome and ends the loading state. fetchUrlAndToWebView runs
 * a ForgetPwdTask to fetch an account-center URL and opens it in a web view with a separate set of
 * parameters. Both tasks are kept in fields so that onCleared can cancel them. cleanDataHodler
 * additionally clears the password field.
 */
package com.milavan.cnlogin.biz.login.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.login.LoginParam;
import com.milavan.cnlogin.base.service.login.entity.LoginReturnData;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.base.service.rpc.exception.RpcTaskException;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.base.utils.track.TrackUtil;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.common.widget.indicator.util.ToastUtil;
import com.milavan.cnlogin.biz.login.rpc.response.AccountCenterUrlResponse;
import com.milavan.cnlogin.biz.login.rpc.task.ForgetPwdTask;
import com.milavan.cnlogin.biz.login.rpc.task.PwdLoginTask;
import com.milavan.cnlogin.biz.login.viewer.AccountLoginViewer;

public class PwdLoginPresenter extends BaseLoginPresenter {
    private static final String TAG = "PwdLoginPresenter";

    private AccountLoginViewer viewer;
    @Nullable
    private PwdLoginTask task;
    @Nullable
    private ForgetPwdTask forgetPwdTask;

    public PwdLoginPresenter(AccountLoginViewer viewer, @NonNull LoginParam loginParam) {
        super(viewer, loginParam);
        this.viewer = viewer;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (task != null) {
            task.cancel();
        }
        if (forgetPwdTask != null) {
            forgetPwdTask.cancel();
        }
    }

    /**
     * The credentials are stored on mLoginParam before the task is built, because the same object
     * is handed to both the task and the result callback.
     */
    public void login(String account, String password) {
        mLoginParam.loginAccount = account;
        mLoginParam.loginPassword = password;

        showLoading();
        // The viewer's history mode is passed to the task along with the login parameters.
        task = new PwdLoginTask(new CommonLoginRpcCallback(mLoginParam, PwdLoginPresenter.this) {
            @Override
            public void onSucceed(RpcResponse<LoginReturnData> response) {
                TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_loginSucceed));
                dismissLoading();
            }

            @Override
            public void onFail(RpcTaskException<LoginReturnData> rpcTaskException) {
                TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_loginFailed));

                // For codes 800 and 700 the find-password alert is shown instead of a plain toast.
                // In every branch, loading is dismissed last.
                if (800 == rpcTaskException.getCode()
                        || 700 == rpcTaskException.getCode()) {
                    onReceiveToast(rpcTaskException.getOrinResponse());
                } else {
                    ToastUtil.toast(rpcTaskException.getMsg());
                }

                dismissLoading();
            }

            @Override
            public void onCancel() {
                TrackUtil.trackBiz(ResourceUtil.getString(R.string.utBiz_loginCancel));
                dismissLoading();
            }
        },loginViewer, mLoginParam, loginViewer.isHistoryMode());

        task.execute();
    }

    /**
     * Overload that takes only the response and is used by onFail above. It is separate from the
     * three-argument hook that processLoginResult calls.
     */
    protected void onReceiveToast(RpcResponse<LoginReturnData> rpcResponse) {
        if (viewer != null) {
            ((AccountLoginViewer) loginViewer).showFindPasswordAlert(mLoginParam, rpcResponse);
        }
    }

    /**
     * Loading stays up across the URL fetch. It is dismissed on every failure path here, but on
     * success only when the web view callback reports an outcome.
     */
    public void fetchUrlAndToWebView(@Nullable String account, final String source) {
        showLoading();

        forgetPwdTask = new ForgetPwdTask(new RpcCallback<AccountCenterUrlResponse>() {
            @Override
            public void onSuccess(RpcResponse<AccountCenterUrlResponse> rpcResponse) {
                if (rpcResponse != null && rpcResponse.data != null) {
                    String h5Url = rpcResponse.data.h5Url;
                    if (!TextUtils.isEmpty(h5Url)) {
                        // A fresh LoginParam is built so the find-password flow leaves the
                        // password-login values in mLoginParam unchanged.
                        LoginParam loginParam = new LoginParam();
                        loginParam.tokenType = "FindPwd";
                        loginParam.loginSourceType = "retrivePwd";
                        loginParam.source = source;
                        if (loginViewer != null) {
                            loginParam.loginSourcePage = loginViewer.getPageName();
                        }

                        LoginReturnData returnData = new LoginReturnData();
                        returnData.site = DataProviderFactory.getDataProvider().getSite().siteId;
                        // The errorCode "0" and the site id from the data provider travel with the
                        // URL to the web view.
                        loginParam.errorCode = "0";
                        returnData.h5Url = h5Url;

                        // All three web view outcomes only dismiss loading; no login result is
                        // acted on here.
                        navToWebViewPage(loginParam, returnData, new CommonLoginRpcCallback(loginParam, PwdLoginPresenter.this) {
                            @Override
                            public void onSucceed(RpcResponse<LoginReturnData> rpcResponse) {
                                dismissLoading();
                            }

                            @Override
                            public void onFail(RpcTaskException<LoginReturnData> rpcTaskException) {
                                dismissLoading();
                            }

                            @Override
                            public void onCancel() {
                                dismissLoading();
                            }
                        }, null);
                    } else {
                        // A response without a URL is treated the same as a network failure.
                        ToastUtil.toast(R.string.cnUserBase_network_error);
                        dismissLoading();
                    }
                } else {
                    // The logged flag shows whether the whole response or only its data was
                    // missing.
                    LogAdapter.w(TAG, "ForgetPwdTask onSuccess, but response or data is null:" + (rpcResponse == null));
                    ToastUtil.toast(R.string.cnUserBase_network_error);
                    dismissLoading();
                }
            }

            @Override
            public void onSystemError(RpcResponse<AccountCenterUrlResponse> rpcResponse) {
                LogAdapter.i(TAG, "ForgetPwdTask onSystemError:" + rpcResponse.errorCode + "-" + rpcResponse.errorName);
                ToastUtil.toast(R.string.cnUserBase_network_error);
                dismissLoading();
            }

            @Override
            public void onError(RpcResponse<AccountCenterUrlResponse> rpcResponse) {
                LogAdapter.i(TAG, "ForgetPwdTask onError:" + rpcResponse.errorCode + "-" + rpcResponse.errorName);
                ToastUtil.toast(R.string.cnUserBase_network_error);
                dismissLoading();
            }
        }, viewer, account);
        forgetPwdTask.execute();
    }

    /**
     * Runs the base cleanup first. With a viewer attached, it also ends loading and empties the
     * password field.
     */
    @Override
    protected void cleanDataHodler() {
        super.cleanDataHodler();

        if (viewer != null) {
            dismissLoading();
            viewer.clearPasswordInput();
        }
    }

    @Override
    protected String getLoginType() {
        return "pwdLogin";
    }
}
