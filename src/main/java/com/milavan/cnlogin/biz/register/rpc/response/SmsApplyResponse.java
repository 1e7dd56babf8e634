package com.milavan.cnlogin.biz.register.rpc.response;

import java.io.Serializable;

/**
 * Answer of a register check-code send.
 */
public class SmsApplyResponse implements Serializable {
    public String sdkSessionId;
    public String codeLength;
    public String sendSmsResult;
    public String sendType;
}
