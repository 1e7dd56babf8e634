// Stand-in for the AliUser login SDK's API referer: names the code that started a login call.
package com.ali.user.mobile.log;

public class ApiReferer {
    /** "class.method" of the caller of the method that asks. */
    public static String generateApiReferer() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        StackTraceElement caller = stack.length > 1 ? stack[1] : stack[0];
        return caller.getClassName() + "." + caller.getMethodName();
    }
}
