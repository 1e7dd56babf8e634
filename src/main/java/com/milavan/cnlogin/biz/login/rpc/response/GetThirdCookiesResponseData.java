/*
 * An RpcResponse over String arrays that also declares its own returnValue array field.
 */
package com.milavan.cnlogin.biz.login.rpc.response;

import android.support.annotation.Keep;

import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;

@Keep
public class GetThirdCookiesResponseData extends RpcResponse<String[]> {

    public String[] returnValue;
}
