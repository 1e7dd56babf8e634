// Stand-in for the AliUser login SDK's register request: the register session and the slide check's result.
package com.ali.user.mobile.register.model;

public class OceanRegisterParam {
    public String sessionId;
    public String ncSessionId;
    public String ncSignature;
    public String ncToken;
}
