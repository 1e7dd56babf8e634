// Stand-in for the AliUser login SDK's register step answer.
package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.RpcResponse;

public class OceanRegisterResponseData extends RpcResponse<OceanRegisterResult> {
}
