// Stand-in for the MTOP remote-business SDK: the session a login hook reports.
package com.taobao.tao.remotebusiness.login;

public class LoginContext {

    public String sid;
    public String userId;
    public String nickname;
}
