// Stand-in for the AliUser login SDK's register step result.
package com.ali.user.mobile.rpc.register.model;

public class OceanRegisterResult {
    public String registerToken;
    public String sdkSessionId;
}
