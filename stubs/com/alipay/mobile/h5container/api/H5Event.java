// Stand-in for the Nebula (mPaaS) H5 container, which no registry serves: one call from a page: action name, JSON parameters and the page's activity.
package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

public class H5Event {
    private final String action;
    private final JSONObject param;
    private final Activity activity;

    public H5Event(String action, JSONObject param, Activity activity) {
        this.action = action;
        this.param = param;
        this.activity = activity;
    }

    public String getAction() {
        return action;
    }

    public JSONObject getParam() {
        return param;
    }

    public Activity getActivity() {
        return activity;
    }
}
