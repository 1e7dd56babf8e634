package com.milavan.cnlogin.base.service.session.login4android.thread;

import com.milavan.cnlogin.base.utils.log.LogAdapter;

/**
 * Runnable whose work is excuteTask; a throw is logged.
 */
public abstract class LoginTask implements Runnable {

    @Override
    public void run() {
        try {
            excuteTask();
        } catch (Throwable e) {
            LogAdapter.e("login.LoginTask", e);
        }
    }

    public abstract void excuteTask();
}
