// Stand-in for the login SDK's login status: where the running login was started from.
package com.taobao.login4android.constants;

public class LoginStatus {
    public static volatile String loginEntrance;
}
