// Stand-in for the login SDK's constants: the login types a successful login reports, the logout types.
package com.taobao.login4android.constants;

public class LoginConstants {
    public enum LoginSuccessType {
        LoginTypeWeixin("Weixin");

        private final String type;

        LoginSuccessType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public enum LogoutType {
        CHANGE_ACCOUNT("changeAccount");

        private final String type;

        LogoutType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
