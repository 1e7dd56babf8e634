// Stand-in for the AliUser login SDK's RPC answer.
package com.ali.user.mobile.rpc;

public class RpcResponse<T> {
    public int code;
    public String actionType;
    public String message;
    public T returnValue;
}
