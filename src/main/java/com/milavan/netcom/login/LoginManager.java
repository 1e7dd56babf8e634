/*
 * A process-wide singleton. init must run before any login result can be delivered, because it
 * records the stage and registers the broadcast receiver. login() arms loginPending, so only the
 * first success broadcast after it reaches EventBus. Session checks, logout and account ids are
 * passed straight to the LoginAdapter singleton.
 */
package com.milavan.netcom.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.milavan.cnlogin.biz.cnloginsdk.customer.sdk.enums.CnmNotificationEnum;
import com.milavan.cnlogin.mix.LoginAdapter;
import com.milavan.commonlibrary.base.Stage;
import com.milavan.netcom.event.WelcomeFinishEvent;

import de.greenrobot.event.EventBus;

/**
 * 应用的登录入口：会话与登录都交给新旧登录SDK的切换层LoginAdapter，
 * 并把登录结果通知转成启动页等待的WelcomeFinishEvent（0 登录成功，2 取消登录，3 登录失败）。
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    /**
     * Stays ONLINE until init sets the stage.
     */
    private Stage mStage = Stage.ONLINE;

    /**
     * login()之后尚未通知过登录成功：一次登录只通知一次（新登录SDK注册后会连续登录几次）
     */
    private volatile boolean loginPending;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Stage stage) {
        mStage = stage;
        IntentFilter filter = new IntentFilter();
        filter.addAction(CnmNotificationEnum.CNM_NOTIFY_LOGIN_SUCCESS.name());
        filter.addAction(CnmNotificationEnum.CNM_NOTIFY_LOGIN_CANCEL.name());
        filter.addAction(CnmNotificationEnum.CNM_NOTIFY_LOGIN_FAILED.name());
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (CnmNotificationEnum.CNM_NOTIFY_LOGIN_SUCCESS.name().equals(action)) {
                    // Example: login() followed by three success broadcasts posts one event. A
                    // success broadcast with no login() before it posts nothing.
                    if (loginPending) {
                        loginPending = false;
                        EventBus.getDefault().post(new WelcomeFinishEvent(0));
                    }
                } else if (CnmNotificationEnum.CNM_NOTIFY_LOGIN_CANCEL.name().equals(action)) {
                    // Cancel posts every time and leaves loginPending set, so a later success
                    // still posts 0.
                    EventBus.getDefault().post(new WelcomeFinishEvent(2));
                } else {
                    // The filter admits only success, cancel and failed, so this branch handles
                    // failed.
                    EventBus.getDefault().post(new WelcomeFinishEvent(3));
                }
            }
        }, filter);
    }

    public Stage getStage() {
        return mStage;
    }

    public boolean checkSessionValid() {
        return LoginAdapter.getInstance().checkSessionValid();
    }

    public void login() {
        // Armed before the adapter is called, so a success that arrives any time after the call is
        // counted.
        loginPending = true;
        LoginAdapter.getInstance().login();
    }

    public void logout() {
        LoginAdapter.getInstance().logout(true);
    }

    public String getCnSid() {
        return LoginAdapter.getInstance().getCnSid();
    }

    public Long getCnAccountId() {
        return LoginAdapter.getInstance().getCnAccountId();
    }

    public Long getCnEmployeeId() {
        return LoginAdapter.getInstance().getCnEmployeeId();
    }
}
