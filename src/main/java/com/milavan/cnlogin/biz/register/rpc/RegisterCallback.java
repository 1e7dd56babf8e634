/*
 * Turns the RPC layer's three outcomes of a register submit into the screen's onSucceed, onFail
 * and onCancel. A success whose data carries an h5Url is not finished here: it goes to the
 * presenter together with this callback, so the page's result can later come back through the same
 * object. Business and system errors both end in onFail, carrying an RpcTaskException built from
 * the response's code and message.
 */
package com.milavan.cnlogin.biz.register.rpc;

import android.text.TextUtils;

import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.base.service.rpc.exception.RpcTaskException;
import com.milavan.cnlogin.biz.register.presenter.CommonRegisterPresenter;
import com.milavan.cnlogin.biz.register.rpc.response.RegisterCommonResponse;

/**
 * How a register submit ended. An answer that asks for a web page (h5Url) goes to the
 * presenter, which opens the page and reports its result here; errors become onFail.
 */
public abstract class RegisterCallback implements RpcCallback<RegisterCommonResponse> {

    /**
     * May be null; then no web page is ever opened and every success goes straight to onSucceed.
     */
    private final CommonRegisterPresenter presenter;

    public RegisterCallback(CommonRegisterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(RpcResponse<RegisterCommonResponse> rpcResponse) {
        // Each check guards the h5Url read: a missing presenter, response or data, or an empty
        // url, all count as a plain success.
        if (presenter != null && rpcResponse != null && rpcResponse.data != null
                && !TextUtils.isEmpty(rpcResponse.data.h5Url)) {
            presenter.onReceiveH5(rpcResponse, this);
        } else {
            onSucceed(rpcResponse);
        }
    }

    @Override
    public void onError(RpcResponse<RegisterCommonResponse> rpcResponse) {
        // A null response still reaches onFail, with code 0 and an empty message.
        onFail(new RpcTaskException<>(rpcResponse == null ? 0 : rpcResponse.code,
                rpcResponse == null ? "" : rpcResponse.message, rpcResponse));
    }

    @Override
    public void onSystemError(RpcResponse<RegisterCommonResponse> rpcResponse) {
        // System errors are not told apart from business errors; both reach onFail the same way.
        onError(rpcResponse);
    }

    public abstract void onSucceed(RpcResponse<RegisterCommonResponse> response);

    public abstract void onFail(RpcTaskException<RegisterCommonResponse> e);

    public abstract void onCancel();
}
