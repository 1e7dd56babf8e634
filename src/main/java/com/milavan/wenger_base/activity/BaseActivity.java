/*
 * Base Activity that recovers a LoginInfo from the launching Intent and passes it on to the
 * activities it starts. Subclasses call setupHeader to wire the shared header, with an optional
 * one-minute countdown that closes the screen, and setupScreenLog to get an on-screen log. Timer
 * ticks and header text touch views, so runOnMainThread lets background work reach them through a
 * main-looper Handler.
 */
package com.milavan.wenger_base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milavan.wenger_base.R;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.model.LoginInfo;
import com.milavan.wenger_base.utils.OnScreenLog;
import com.milavan.wenger_base.utils.StringUtil;

public abstract class BaseActivity extends Activity {
    public static final String TAG = "BaseActivity";
    public static final String LOGIN_INFO_KEY = "loginInfo";
    public static final String LOGIN_INFO_STRING_KEY = "loginInfo_string";
    public static final String FEATURE_KEY = "feature";

    /**
     * At most one timer is live; countDown cancels the previous one before it starts another.
     */
    private CountDownTimer mCountDownTimer;
    private TextView mCountDown;

    /**
     * Bound to the main looper, so posted work always runs on the UI thread whatever thread posts
     * it.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    protected LoginInfo mLoginInfo;
    protected OnScreenLog log;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 尝试获取 "loginInfo"
        try {
            // The Parcelable extra is tried first; the JSON string extra below is read only if
            // this yields null or throws.
            mLoginInfo = getIntent().getParcelableExtra(LOGIN_INFO_KEY);
        } catch (Exception e) {
            WLog.e("loginInfo", "e#1: " + e.getMessage());
        }

        try {
            if (mLoginInfo == null) {
                String loginInfoString = getIntent().getStringExtra(LOGIN_INFO_STRING_KEY);
                mLoginInfo = JSON.parseObject(loginInfoString, LoginInfo.class);
            }
        } catch (Exception e) {
            WLog.e("loginInfo", "e#2: " + e.getMessage());
        }

        // mLoginInfo can still be null here if both extras were absent or unreadable; subclasses
        // must allow for that.
        WLog.d("loginInfo", "LoginInfo: " + JSON.toJSONString(mLoginInfo));
        if (mLoginInfo != null) {
            WLog.i("loginInfo", "LoginInfo.userId: " + mLoginInfo.userId);
        }
    }

    /**
     * Expects a layout with countDown, tv_title and back views. Any missing view throws, which is
     * logged and skips the remaining header steps.
     */
    protected void setupHeader(String caption, boolean hasCountDown) {
        try {
            if (hasCountDown) {
                mCountDown = (TextView) findViewById(R.id.countDown);
                // 1 * 60 * 1000 = 60000 ms, so the label counts down from about 60s and the
                // activity finishes when it reaches zero.
                countDown(1 * 60 * 1000);
            } else {
                findViewById(R.id.countDown).setVisibility(View.GONE);
            }

            if (!StringUtil.isNull(caption)) {
                ((TextView) findViewById(R.id.tv_title)).setText(caption);
            }

            findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
            WLog.e(TAG, "setupHeader error: " + e.getMessage());
        }
    }

    /**
     * Not guarded: throws if the layout has no back view.
     */
    protected void hideBack() {
        findViewById(R.id.back).setVisibility(View.GONE);
    }

    protected void setupScreenLog() {
        // The limit is set through a static method, so it applies to every OnScreenLog, not just
        // this one.
        OnScreenLog.setLogCountMax(17);
        try {
            // If there is no content view, log stays null and the clearLog call throws; the
            // exception is caught and printed.
            if (findViewById(R.id.content) != null) {
                log = new OnScreenLog(this, R.id.content);
            }
            log.clearLog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void cancelCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        cancelCountDown();
        super.onDestroy();
    }

    /**
     * Ticks every 1000 ms. onTimerTick writes to mCountDown, so a direct call needs
     * setupHeader(..., true) to have run first.
     */
    protected void countDown(long millisFuture) {
        cancelCountDown();
        mCountDownTimer = new CountDownTimer(millisFuture, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                onTimerTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                onTimerTick(0);
                // Ending the countdown always closes the activity.
                finish();
            }
        }.start();
    }

    /**
     * A null LoginInfo is logged but the activity is still started, without the extra.
     */
    public void startActivityWithLoginInfo(LoginInfo logininfo, Class<?> cls) {
        Intent intent = new Intent(this, cls);

        if (logininfo != null) {
            intent.putExtra(LOGIN_INFO_KEY, logininfo);
        } else {
            WLog.e(TAG, "mLoginInfo is NULL!!!");
        }
        startActivity(intent);
    }

    /**
     * Forwards this activity's own mLoginInfo; the feature extra is added only when
     * StringUtil.isNull rejects neither value.
     */
    public void startActivityWithLoginInfo(Class<?> cls, String feature) {
        Intent intent = new Intent(this, cls);

        if (mLoginInfo != null) {
            intent.putExtra(LOGIN_INFO_KEY, mLoginInfo);
        } else {
            WLog.e("loginInfo", "mLoginInfo is NULL!!!");
        }

        if (!StringUtil.isNull(feature)) {
            intent.putExtra(FEATURE_KEY, feature);
            WLog.i(FEATURE_KEY, FEATURE_KEY + ": " + feature);
        }

        startActivity(intent);
    }

    private void onTimerTick(long miliseconds) {
        // Integer division truncates, e.g. 59500 ms shows "59s" and 999 ms shows "0s".
        mCountDown.setText((miliseconds / 1000) + "s");
    }

    protected void runOnMainThread(Runnable action) {
        // Off the main thread the action is queued and runs later; on it, the action runs at once,
        // before this method returns.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            mHandler.post(action);
        } else {
            action.run();
        }
    }
}
