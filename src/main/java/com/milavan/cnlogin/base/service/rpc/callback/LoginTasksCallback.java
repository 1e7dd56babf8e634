/*
 * Callback for a login task with three outcomes: success carries the RpcResponse, failure carries
 * an RpcTaskException of the same data type, and cancellation has no payload.
 */
package com.milavan.cnlogin.base.service.rpc.callback;

import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.base.service.rpc.exception.RpcTaskException;

public interface LoginTasksCallback<T> {

    /**
     * 成功回调
     *
     * @param response 成功返回的Response对象
     */
    void onSuccess(RpcResponse<T> response);

    /**
     * 失败回调
     * @param exception 失败的Error对象
     */
    void onFail(RpcTaskException<T> exception);

    /**
     * 任务取消的回调
     */
    void onCancel();
}
