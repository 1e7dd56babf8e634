// Stand-in for the member (OAuth/UCC) login SDK: an OAuth platform's app credential.
package com.ali.user.open.oauth;

public class AppCredential {
    public String appKey;
    public String pid;
    public String signType;
    public String targetId;
}
