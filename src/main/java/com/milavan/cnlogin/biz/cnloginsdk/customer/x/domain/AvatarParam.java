/*
 * Plain mutable holder that bundles what an avatar flow needs in one object: Android context,
 * activity, resources, fragment manager and message handler, a WindVane callback context, a photo
 * path and image Uri, a tag and a customer flag. It does no checking or copying, and every getter
 * returns exactly the reference last set, or null if none was set.
 */
package com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public class AvatarParam {

    /**
     * Only reachable through getMTempPhotoPath and setMTempPhotoPath, whose names keep the capital
     * M.
     */
    private String mTempPhotoPath;
    private Uri imageUri;
    private Context applicationContext;
    private FragmentManager mFragmentManager;
    private Activity activity;
    private Resources resources;
    private WVCallBackContext wVCallBackContext;
    private Handler mMsgHandler;
    private String tag;
    /**
     * Starts as false, but being a Boolean it can be set to null, so callers unboxing
     * getCustomerFlag must allow for that.
     */
    private Boolean isCustomerFlag = false;

    /**
     * Accessor names keep the field prefixes as written, such as getwVCallBackContext and
     * getmFragmentManager.
     */
    public WVCallBackContext getwVCallBackContext() {
        return wVCallBackContext;
    }

    public void setwVCallBackContext(WVCallBackContext wVCallBackContext) {
        this.wVCallBackContext = wVCallBackContext;
    }


    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public String getMTempPhotoPath() {
        return mTempPhotoPath;
    }

    public void setMTempPhotoPath(String mTempPhotoPath) {
        this.mTempPhotoPath = mTempPhotoPath;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public FragmentManager getmFragmentManager() {
        return mFragmentManager;
    }

    public void setmFragmentManager(FragmentManager mFragmentManager) {
        this.mFragmentManager = mFragmentManager;
    }

    public Handler getmMsgHandler() {
        return mMsgHandler;
    }

    public void setmMsgHandler(Handler mMsgHandler) {
        this.mMsgHandler = mMsgHandler;
    }


    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Resources getResources() {
        return resources;
    }

    public void setResources(Resources resources) {
        this.resources = resources;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Boolean getCustomerFlag() {
        return isCustomerFlag;
    }

    public void setCustomerFlag(Boolean customerFlag) {
        isCustomerFlag = customerFlag;
    }
}
