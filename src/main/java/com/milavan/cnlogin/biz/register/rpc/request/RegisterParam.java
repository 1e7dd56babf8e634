package com.milavan.cnlogin.biz.register.rpc.request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What a register screen submits: mobile or e-mail, the check code and its session, password.
 */
public class RegisterParam implements Serializable {
    public String mobileNum;
    public String countryCode;
    public String email;
    public String checkCode;
    public String sessionId;
    public String password;
    public String sendType;
    public Map<String, String> externParams = new HashMap<>();
}
