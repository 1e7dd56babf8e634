/*
 * Base for the SDK's activities: it builds the window from the subclass's layout id, applies the
 * data provider's language to the resources, and offers alert, toast, snackbar and progress
 * helpers through an ActivityUIHelper. onCreate applies the language, requests a window with no
 * title, sets the content, creates the helper and then calls the initViews hook, in that order. It
 * also registers a local receiver that finishes the activity when a login-cancel broadcast
 * arrives. onDestroy unregisters that receiver and clears queued messages from the shared static
 * handler.
 */
package com.milavan.cnloginsdk.ui.activity;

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

import com.ali.user.mobile.app.dataprovider.DataProvider;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.helper.ActivityUIHelper;
import com.ali.user.mobile.helper.IDialogHelper;
import com.ali.user.mobile.log.TLogAdapter;
import com.milavan.cnloginsdk.ui.widget.CNTitleBar;

import java.lang.ref.WeakReference;

public class BaseActivity extends AppCompatActivity {
	protected CNTitleBar mCNTitleBar;
    protected BroadcastReceiver mLoginReceiver;
    protected static MsgHandler mMsgHandler;
    protected IDialogHelper mDialogHelper;
    protected volatile boolean isLogining = false;

    /**
     * Holds its activity only through a weak reference, so queued messages do not keep a destroyed
     * activity alive; getActivity returns null once the activity is collected.
     */
    protected static class MsgHandler extends Handler {
        private WeakReference<Activity> mActivity;

        public MsgHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        public Activity getActivity() {
            return mActivity.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout is inflated with the provider's locale; the
        // window feature must also be requested before any content is set.
        onLanguageSwitchNotify();
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(getLayoutContent());

        // hide the default action bar
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }


        // Created before initViews so subclasses can already use the dialog helpers while setting
        // up their views.
        mDialogHelper = new ActivityUIHelper(this);
        initViews();
        // Every activity built on this class closes itself when the SDK sends a login-cancel
        // broadcast locally.
        mLoginReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if("com.ali.user.sdk.login.CANCEL".equals(intent.getAction())) {
                    finish();
                }
            }
        };
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mLoginReceiver, new IntentFilter("com.ali.user.sdk.login.CANCEL"));

    }

    public CNTitleBar getCNTitleBar() {
        return mCNTitleBar;
    }

    /**
     * These wrappers do nothing while mDialogHelper is null, which is the case until onCreate has
     * created it.
     */
    public void alert(String title, String message, String posBtnText, DialogInterface.OnClickListener listener, String negBtnText, DialogInterface.OnClickListener negativeListener) {
        if(mDialogHelper != null) {
            mDialogHelper.alert(this, title, message, posBtnText, listener, negBtnText, negativeListener);
        }
    }


    public void toast(String message, int duration) {
        if(mDialogHelper != null) {
            mDialogHelper.toast(this, message, duration);
        }
    }

    protected void snackBar(View parentView, String message, int duration, String actionText, View.OnClickListener listener) {
        if(mDialogHelper != null) {
            mDialogHelper.snackBar(parentView, message, duration, actionText, listener);
        }
    }

    public void showProgress(String message) {
        if(mDialogHelper != null) {
            mDialogHelper.showProgressDialog(this, message, true);
        }
    }

    public void dismissProgressDialog() {
        if(mDialogHelper != null) {
            mDialogHelper.dismissProgressDialog();
        }
    }

    public void dismissAlertDialog() {
        if(mDialogHelper != null) {
            mDialogHelper.dismissAlertDialog();
        }
    }

    @Override
    protected void onDestroy() {
        if (mLoginReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mLoginReceiver);
            mLoginReceiver = null;
        }
        // mMsgHandler is static and shared by all instances, so destroying any one activity
        // removes every message it has pending.
        super.onDestroy();
        if(mMsgHandler != null) {
            mMsgHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onLanguageSwitchNotify();
    }

    protected void onLanguageSwitchNotify() {
        // 按数据提供方的当前语言更新资源配置
        if(DataProviderFactory.getDataProvider() instanceof DataProvider) {
            Configuration config = getResources().getConfiguration();
            config.locale = DataProviderFactory.getDataProvider().getCurrentLanguage();
            if(config.locale != null) {
                TLogAdapter.i("cnloginsdk.BaseActivity", "current language = " + config.locale.toString());
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            } else {
                TLogAdapter.i("cnloginsdk.BaseActivity", "current language = " + null);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied again on resume so a language changed while this screen was hidden takes effect
        // on return.
        onLanguageSwitchNotify();
    }

    /**
     * Hook called from onCreate after setContentView and after the dialog helper exists, so
     * findViewById works here.
     */
    protected void initViews() {

    }

    protected void initDatas() {

    }

    /**
     * Subclasses are expected to override this, because onCreate passes the returned id straight
     * to setContentView.
     */
    protected int getLayoutContent() {
        return -1;
    }
}
