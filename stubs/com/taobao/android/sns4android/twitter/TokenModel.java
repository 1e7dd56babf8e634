// Stand-in for the SNS sign-in SDK's token model (the platform's auth token and app key, sent as JSON).
package com.taobao.android.sns4android.twitter;

public class TokenModel {
    public String authToken;
    public String consumerKey;
}
