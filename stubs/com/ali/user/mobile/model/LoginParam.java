// Stand-in for the AliUser login SDK's login parameters.
package com.ali.user.mobile.model;

public class LoginParam {
    public String loginAccount;
    public String loginPassword;
    public String smsCode;
    public String smsSid;
    public String source;
}
