/*
 * Holds login state for the whole process in static fields: two atomic flags, timestamps and
 * string hints that any thread can read or set.
 */
package com.milavan.cnlogin.base.service.session.login4android.constants;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide state of the login flow: whether a login is running (and since when), whether it
 * shows the login page, and the hints the next login request sends.
 */
public class LoginStatus {

    private static final AtomicBoolean isLogining = new AtomicBoolean(false);
    private static final AtomicBoolean isUserLogin = new AtomicBoolean(false);
    private static volatile boolean fromChangeAccount = false;
    /**
     * Stays 0 until a login has started in this process.
     */
    private static volatile long lastLoginTime = 0;
    private static volatile long lastRefreshCookieTime = 0;

    public static volatile String browserRefUrl = "";
    public static volatile String mFrom;
    public static volatile String benifit_id;
    public static volatile String loginEntrance;
    public static volatile String huaweiLogin = "false";
    public static volatile String youkuFirstLogin = "false";

    /**
     * Starts or ends a login atomically: only the caller whose compare succeeds gets true. The
     * start time is recorded only when the flag was really flipped to true. Example: with a login
     * already running, compareAndSetLogining(false, true) returns false and leaves the time alone.
     */
    public static boolean compareAndSetLogining(boolean expect, boolean update) {
        boolean set = isLogining.compareAndSet(expect, update);
        if (set && update) {
            lastLoginTime = System.currentTimeMillis();
        }
        return set;
    }

    public static boolean isLogining() {
        return isLogining.get();
    }

    public static boolean compareAndSetUserLogin(boolean expect, boolean update) {
        return isUserLogin.compareAndSet(expect, update);
    }

    public static boolean isUserLogin() {
        return isUserLogin.get();
    }

    public static long getLastLoginTime() {
        return lastLoginTime;
    }

    public static boolean isFromChangeAccount() {
        return fromChangeAccount;
    }

    public static void setFromChangeAccount(boolean value) {
        fromChangeAccount = value;
    }

    public static void setLastRefreshCookieTime(long time) {
        lastRefreshCookieTime = time;
    }

    public static long getLastRefreshCookieTime() {
        return lastRefreshCookieTime;
    }

    /**
     * Clears both flags and the change-account mark, but keeps the last login and cookie times and
     * the hint strings.
     */
    public static void resetLoginFlag() {
        isLogining.set(false);
        isUserLogin.set(false);
        fromChangeAccount = false;
    }
}
