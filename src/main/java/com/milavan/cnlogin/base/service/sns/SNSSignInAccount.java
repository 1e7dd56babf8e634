package com.milavan.cnlogin.base.service.sns;

/**
 * What a third-party sign-in hands back: the platform's user and the token to log in with.
 */
public class SNSSignInAccount {
    public String snsType;
    public String appId;
    public String token;
    public String userId;
    public String email;
    public String firstName;
    public String lastName;
    public String bindProtocolUrl;
    public boolean supportOverseaMobile;
}
