/*
 * Single-method callback that receives the whole outcome as a ResponseResult.
 */
package com.milavan.cnlogin.base.service.rpc.callback;

import com.milavan.cnlogin.base.service.rpc.domain.ResponseResult;

public interface RpcCallback2<T> {
    void onCompletion(ResponseResult<T> responseResult);
}
