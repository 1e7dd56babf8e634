// Stand-in for the AliUser login SDK's callback of a login request.
package com.ali.user.mobile.callback;

import com.ali.user.mobile.rpc.RpcResponse;

public interface RpcRequestCallback {
    void onSuccess(RpcResponse response);

    void onError(RpcResponse response);

    /** No answer from the service; by default told as an error. */
    default void onSystemError(RpcResponse response) {
        onError(response);
    }
}
