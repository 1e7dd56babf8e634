/*
 * Supplies fallback error details for login RPC failures. A null response or code 0 gives 1100,
 * and a null response or an empty message gives the network-error string.
 */
package com.milavan.cnlogin.biz.login.presenter;

import android.text.TextUtils;

import com.milavan.cnlogin.base.service.login.entity.LoginReturnData;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.biz.R;

public class LoginRpcHelper {
    protected static int getErrorCode(RpcResponse<LoginReturnData> response) {
        // Example: code 0 yields 1100, while code 42 stays 42.
        return (response != null && response.code != 0) ? response.code : 1100;
    }

    protected static String getErrorMsg(RpcResponse<LoginReturnData> response) {
        return (response != null && !TextUtils.isEmpty(response.message)) ? response.message : ResourceUtil.getString(R.string.cnUserBase_network_error);
    }
}
