/*
 * Names the two kinds of logout, each with the string sent for it.
 */
package com.milavan.cnlogin.base.service.session.login4android.constants;

/**
 * Constants of the login broadcasts.
 */
public class LoginConstants {

    public enum LogoutType {
        NORMAL_LOGOUT("normal"),
        CHANGE_ACCOUNT("changeAccount");

        private final String type;

        LogoutType(String type) {
            this.type = type;
        }

        /**
         * Returns the string form, such as normal.
         */
        public String getType() {
            return type;
        }
    }
}
