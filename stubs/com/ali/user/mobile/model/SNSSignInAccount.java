// Stand-in for the AliUser login SDK's result of a third-party sign-in.
package com.ali.user.mobile.model;

public class SNSSignInAccount {
    public String snsType;
    public String token;
    public String userId;
    public String email;
    public String app_id;
}
