package com.milavan.cnlogin.base.service.login;

/**
 * Fields every login request sends: the send time and, for a known device, its token key and
 * signature.
 */
public class LoginRequestBase extends MemberRequestBase {
    public long t;
    public String hid;
    public String deviceTokenKey;
    public String deviceTokenSign;
}
