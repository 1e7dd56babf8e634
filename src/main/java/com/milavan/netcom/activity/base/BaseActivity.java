/*
 * Base screen for the other activities here. On creation it sets dark status bar text over a white
 * status view and registers itself in ActivityStack, and it removes itself again in onDestroy
 * before the superclass teardown. Each resume reports a page appearance to NetcomUserTracker,
 * using the page name if a subclass has set one, and each pause reports the disappearance.
 */
package com.milavan.netcom.activity.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.milavan.netcom.activity.ActivityStack;
import com.milavan.netcom.statistics.NetcomUserTracker;
import com.milavan.netcom.widget.SingletonProgressDialog;
import com.milavan.station.foundation.titlebar.StatusBarUtils;

public abstract class BaseActivity extends FragmentActivity {
    protected SingletonProgressDialog mSingletonProgressDialog;
    protected StatusBarUtils mStatusBarUtils;
    @Nullable
    private String mPageName = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏字体黑色
        StatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        mStatusBarUtils = new StatusBarUtils(this);
        mStatusBarUtils.addOrSetStatusViewWithColor(this, getResources().getColor(android.R.color.white));
        ActivityStack.push(this);
    }

    /**
     * The dialog is created lazily on the first call and then reused, and the isShowing checks
     * turn a repeated show or hide call into a no-op.
     */
    public void showProgressMask(boolean show) {
        if (mSingletonProgressDialog == null) {
            mSingletonProgressDialog = new SingletonProgressDialog(this);
        }
        if (show) {
            if (!mSingletonProgressDialog.isShowing()) {
                mSingletonProgressDialog.showDialog("加载中");
            }

        } else {
            if (mSingletonProgressDialog.isShowing()) {
                mSingletonProgressDialog.dismissDialog();
            }
        }
    }


    public void setPageName(String pageName){
        mPageName = pageName;
    }

    @Nullable
    public String getPageName(){
        return mPageName;
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageAppear();
    }

    /**
     * Runs on every resume, so a name set with setPageName after the first resume still takes
     * effect from the next resume on.
     */
    protected void pageAppear(){
        if(getPageName() != null){
            NetcomUserTracker.pageAppear(this, getPageName());
            NetcomUserTracker.updatePageName(this, getPageName());
        }else{
            NetcomUserTracker.pageAppear(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        NetcomUserTracker.pageDisAppear(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.pop(this);
        super.onDestroy();
    }
}
