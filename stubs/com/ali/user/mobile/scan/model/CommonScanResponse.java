// Stand-in for the AliUser login SDK's QR login RPC answer.
package com.ali.user.mobile.scan.model;

import com.ali.user.mobile.rpc.RpcResponse;

public class CommonScanResponse extends RpcResponse<CommonScanResult> {
}
