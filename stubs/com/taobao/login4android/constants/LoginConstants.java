// Stand-in for the login SDK's constants: the login types a successful login reports.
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
}
