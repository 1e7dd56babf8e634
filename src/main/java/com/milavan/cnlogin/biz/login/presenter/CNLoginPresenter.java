/*
 * Exchanges a cnToken for a session. cnTokenLogin shows loading and runs a CNLoginTask. On success
 * its callback hands the SessionInfo to LoginManager and tells the viewer; on failure it reports
 * to LoginManager and the viewer. The viewer and task are held only until onCleared, which cancels
 * the running task and drops the viewer so that late callbacks no longer reach the UI.
 */
package com.milavan.cnlogin.biz.login.presenter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.BroadCastHelper;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.manager.LoginManager;
import com.milavan.cnlogin.biz.common.base.BasePresenter;
import com.milavan.cnlogin.biz.login.rpc.task.CNLoginTask;
import com.milavan.cnlogin.biz.login.viewer.CNLoginViewer;
import com.milavan.cnlogin.biz.session.model.SessionInfo;

public class CNLoginPresenter extends BasePresenter {
    private static final String TAG = "CNLoginPresenter";

    @Nullable
    private CNLoginViewer viewer;
    @Nullable
    private CNLoginTask task;

    public CNLoginPresenter(@Nullable CNLoginViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    protected void onCleared() {
        if (task != null) {
            task.cancel();
        }
        viewer = null;
    }

    /**
     * An empty or null token is only logged. No loading is shown and no callback fires, so the
     * viewer gets neither a success nor a failure.
     */
    public void cnTokenLogin(@Nullable String cnToken) {
        if (TextUtils.isEmpty(cnToken)) {
            LogAdapter.e(TAG, "cnTokenLogin failed, because of empty cnToken");
            return;
        }

        if (viewer != null) {
            viewer.showLoading();
        }

        LogAdapter.i(TAG, "cnTokenLogin start");
        task = new CNLoginTask(new RpcCallback<SessionInfo>() {
            @Override
            public void onSuccess(RpcResponse<SessionInfo> rpcResponse) {
                LogAdapter.i(TAG, "cnTokenLogin onSuccess");
                // The session is stored only while a viewer is still attached. After onCleared the
                // result is dropped, but the close broadcast below is still sent.
                if (viewer != null) {
                    LoginManager.getInstance().handleLoginSuccess(rpcResponse.data, false);
                    viewer.onCNLoginSuccess();
                }
                BroadCastHelper.sendLocalBroadCast(new Intent("com.ali.user.sdk.login.CLOSE"));
            }

            @Override
            public void onSystemError(RpcResponse<SessionInfo> rpcResponse) {
                // System errors share the onError path, so LoginManager and the viewer see a
                // single failure route.
                LogAdapter.i(TAG, "cnTokenLogin onSystemError");
                onError(rpcResponse);
            }

            @Override
            public void onError(RpcResponse<SessionInfo> rpcResponse) {
                if (rpcResponse == null) {
                    // LoginManager reads the reply's fields, so a missing reply becomes a network error.
                    rpcResponse = new RpcResponse<>();
                    rpcResponse.message = ResourceUtil.getString(R.string.cnUserBase_network_error);
                }
                LogAdapter.e(TAG, "cnTokenLogin onError with errorCode:"
                        + rpcResponse.errorCode + " and errorMessage:" + rpcResponse.message);
                LoginManager.getInstance().handleLoginFailed(rpcResponse);
                if (viewer != null) {
                    viewer.onCNLoginFailed();
                }
            }
        }, cnToken);
        task.execute();
    }
}
