// Stand-in for the login SDK's login status: where the running login was started from, and whether it switches accounts.
package com.taobao.login4android.constants;

import java.util.concurrent.atomic.AtomicBoolean;

public class LoginStatus {
    public static volatile String loginEntrance;
    private static final AtomicBoolean fromChangeAccount = new AtomicBoolean(false);

    public static boolean compareAndSetFromChangeAccount(boolean expect, boolean update) {
        return fromChangeAccount.compareAndSet(expect, update);
    }

    public static void resetLoginFlag() {
        fromChangeAccount.set(false);
    }
}
