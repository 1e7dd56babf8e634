// Stand-in for the member (OAuth/UCC) login SDK: the session a Taobao authorization hands back.
package com.ali.user.open.session;

public class Session {
    public String userid;
    public String nick;
    public String topAuthCode;
}
