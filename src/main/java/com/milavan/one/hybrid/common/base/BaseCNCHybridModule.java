package com.milavan.one.hybrid.common.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.List;

/**
 * One module for both page kinds: Weex pages call its {@code @JSMethod}s and get
 * {@link HybridResponse}s through their JSCallback; H5 pages call
 * {@code "<plugin>.<action>"} for each action of {@link #geH5PluginActions()}, which
 * {@link #handleH5Event} hands to {@link #onH5Event}, and get the response through the bridge.
 */
public abstract class BaseCNCHybridModule extends WXModule {

    private static final String TAG = "BaseCNCHybridModule";

    private Activity mH5Activity;

    public abstract List<String> geH5PluginActions();

    protected abstract boolean onH5Event(H5Event event, H5BridgeContext bridgeContext);

    /** Entry for an H5 call routed to this module. */
    public boolean handleH5Event(H5Event event, H5BridgeContext bridgeContext) {
        if (event.getActivity() != null) {
            mH5Activity = event.getActivity();
        }
        return onH5Event(event, bridgeContext);
    }

    /** The page's activity: the Weex instance's context, else the activity of the last H5 call. */
    protected Activity getActivity() {
        Context context = mWXSDKInstance == null ? null : mWXSDKInstance.getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return mH5Activity;
    }

    protected void sendResultToWeex(JSCallback callback, HybridResponse response) {
        if (callback != null) {
            callback.invoke(toJson(response));
        }
    }

    protected void sendResultToH5(H5BridgeContext bridgeContext, HybridResponse response) {
        if (bridgeContext != null) {
            bridgeContext.sendBridgeResult(toJson(response));
        }
    }

    protected void handleWeexException(Exception e, JSCallback callback, HybridResponse response) {
        handleCommonException(e);
        sendResultToWeex(callback, response);
    }

    protected void handleCommonException(Exception e) {
        Log.e(TAG, getClass().getSimpleName() + " failed", e);
    }

    protected JSONObject getH5Data(H5Event event) {
        return event == null ? null : event.getParam();
    }

    /** The action's own name: the part after the plugin name. */
    protected String getH5Method(H5Event event) {
        String action = event.getAction();
        return action.substring(action.lastIndexOf('.') + 1);
    }

    protected String getStringFromH5Data(H5Event event, String key) {
        JSONObject data = getH5Data(event);
        return data == null ? null : data.getString(key);
    }

    protected int getIntFromH5Data(H5Event event, String key) {
        JSONObject data = getH5Data(event);
        Integer value = data == null ? null : data.getInteger(key);
        return value == null ? -1 : value;
    }

    protected <T> T getObjFromH5Data(H5Event event, Class<T> clazz) {
        JSONObject data = getH5Data(event);
        return data == null ? null : data.toJavaObject(clazz);
    }

    private static JSONObject toJson(HybridResponse response) {
        return JSON.parseObject(JSON.toJSONString(response));
    }
}
