// Stand-in for the AliUser login SDK's login result: the session JSON and its extras.
package com.ali.user.mobile.rpc.login.model;

import java.util.Map;

public class LoginReturnData {
    /** The session as JSON: sid, userId, nick, oneTimeToken, autoLoginToken, ... */
    public String data;
    public String hid;
    public String showLoginId;
    public String loginType;
    public Map<String, String> extMap;
}
