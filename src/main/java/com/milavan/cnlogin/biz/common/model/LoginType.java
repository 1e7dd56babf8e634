package com.milavan.cnlogin.biz.common.model;

/**
 * Login types as the server names them in its answers and the history keeps them.
 */
public class LoginType {

    public enum ServerLoginType {
        PasswordLogin("pwdLogin"),
        SMSLogin("smsLogin"),
        SimLogin("simLogin"),
        TokenLogin("tokenLogin"),
        AutoLogin("autoLogin");

        private final String type;

        ServerLoginType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
