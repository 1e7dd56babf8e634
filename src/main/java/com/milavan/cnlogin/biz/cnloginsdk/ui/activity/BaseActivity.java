/*
 * Base screen for the login SDK's activities. It applies the provider's locale, then inflates the
 * subclass layout from getLayoutContent, then calls initViews. It also listens for a local cancel
 * broadcast and finishes the activity when one arrives. The locale is reapplied on every resume
 * and configuration change. onDestroy unregisters the listener and clears the shared handler. The
 * dialog, toast and progress methods are empty hooks for subclasses.
 */
package com.milavan.cnlogin.biz.cnloginsdk.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnloginsdk.ui.widget.CNTitleBar;

import java.lang.ref.WeakReference;

public class BaseActivity extends AppCompatActivity {
    protected CNTitleBar mCNTitleBar;
    /**
     * Static, so every instance shares one handler. The onDestroy of any of them clears all
     * messages queued on it.
     */
    protected static MsgHandler mMsgHandler;
    /**
     * volatile, so a value written on one thread is seen by reads on another.
     */
    protected volatile boolean isLogining = false;

    protected BroadcastReceiver mLoginReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so the layout is inflated with strings for the chosen
        // language.
        onLanguageSwitchNotify();

        // Must come before setContentView; window features cannot be requested once content has
        // been added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        // Subclasses must override getLayoutContent with a real layout id; the base value -1 names
        // no layout.
        setContentView(getLayoutContent());
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Runs after the content view exists, so subclasses can look up views. initDatas is never
        // called from this class.
        initViews();

        mLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if("com.ali.user.sdk.login.CANCEL".equals(intent.getAction())) {
                    finish();
                }
            }
        };

        // Registered through the application context's LocalBroadcastManager, so only broadcasts
        // sent inside this process through that manager arrive. It must be unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(mLoginReceiver, new IntentFilter("com.ali.user.sdk.login.CANCEL"));
    }

    public CNTitleBar getCNTitleBar() {
        return mCNTitleBar;
    }

    @Override
    protected void onDestroy() {

        // Clearing the field after unregistering stops a second unregister of the same receiver.
        if (mLoginReceiver != null) {
            LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(mLoginReceiver);
            mLoginReceiver = null;
        }

        super.onDestroy();
        // Passing null drops every pending message and runnable, so none of them runs after the
        // activity is gone.
        if (mMsgHandler != null) {
            mMsgHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onLanguageSwitchNotify();
    }

    protected void onLanguageSwitchNotify() {
        // The Configuration returned here is changed in place. When the provider gives a null
        // locale, the code only logs it and skips updateConfiguration.
        Configuration config = getResources().getConfiguration();
        config.locale = DataProviderFactory.getDataProvider().getLocale();//set up language to current
        if (config.locale != null) {
            LogAdapter.i("cnloginsdk.BaseActivity", "current language = " + config.locale.toString());
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } else {
            LogAdapter.i("cnloginsdk.BaseActivity", "current language = null");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplying here picks up a language that was changed while another screen was in front.
        onLanguageSwitchNotify();
    }

    protected void initViews() {

    }

    protected void initDatas() {

    }

    protected int getLayoutContent() {
        return -1;
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity in
     * memory. getActivity returns null once it has been collected, so callers must check for null.
     */
    protected static class MsgHandler extends Handler {

        private WeakReference<Activity> mActivity;
        public MsgHandler(Activity activity){
            mActivity = new WeakReference<Activity>(activity);
        }
        public Activity getActivity(){
            return mActivity.get();
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * 弹出对话框接口，开泛提供
     * @param message
     * @param title
     * @param positive
     * @param positiveListener
     * @param navigation
     * @param navigationListener
     */
    public void alert(String message, String title, String positive,
                      DialogInterface.OnClickListener positiveListener,
                      String navigation, DialogInterface.OnClickListener navigationListener) {

    }

    /**
     * 取消对话框接口，开泛提供
     */
    public void dismissAlertDialog() {

    }

    /**
     * 弹出短暂提示接口，开泛提供
     * @param text      显示文本
     * @param duration  Toast.LENGTH_SHORT 或者 Toast.LENGTH_LONG
     */
    public void toast(String text, int duration) {

    }

    /**
     * Like alert and toast, this method and the progress methods below do nothing here; subclasses
     * override them to show UI.
     */
    protected void snackBar(View contentView, String message, int timeout, String actionText,
                         View.OnClickListener btnClickListener) {

    }

    public void showProgress(String message) {

    }

    public void dismissProgressDialog() {

    }
}
