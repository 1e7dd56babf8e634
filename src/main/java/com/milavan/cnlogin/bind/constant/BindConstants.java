/*
 * Groups tracking strings into nested classes: a page name, a custom event for the SNS login
 * result, and the key for that event's result argument.
 */
package com.milavan.cnlogin.bind.constant;

public class BindConstants {
    public static class PageName{
        public static final String UT_PAGE_EXTEND = "Page_Account_Extend";
    }
    public static class CustomEvent{
        public static final String UT_SNS_LOGIN_RESULT = "SNS_LoginResult";
    }
    public static class Args{
        public static final String UT_RESULT = "result";
    }
}
