/*
 * Holds a login API's answer: the user part still as a JSON string in data, the account's ids and
 * names, a token and page for a further step, and the device token.
 */
package com.milavan.cnlogin.base.service.login.entity;

import com.milavan.cnlogin.base.service.login.DeviceTokenRO;

import java.io.Serializable;
import java.util.Map;

/**
 * Answer of the login APIs: data is the user part (CNUserResponseData) as JSON.
 */
public class LoginReturnData implements Serializable {
    public String data;
    public Long hid;
    public Long alipayHid;
    public String accountId;
    public String showLoginId;
    public String taobaoNick;
    public String displayNick;
    public String mobile;
    public String email;
    public String loginType;
    public String scene;
    public String token;
    public String h5Url;
    public boolean alipayCrossed;
    /**
     * Stays -1 when the answer carries no site.
     */
    public int site = -1;
    public String sessionDisastergrd;
    public String showNativeMachineVerify;
    public DeviceTokenRO deviceToken;
    public Map<String, String> extMap;
}
