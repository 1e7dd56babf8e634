/*
 * Exposes a key-value store to script pages over two bridges. Weex calls reach the @JSMethod
 * methods, and H5 pages reach onH5Event with one of the three action names that geH5PluginActions
 * lists. Every read and write goes through WeexSDKManager.getInstance().getDataKeeper(). A read
 * wraps the stored value, or the caller's default when nothing is stored, in a HybridResponse,
 * while writes and removals answer with a bare success response. On the Weex side each exception
 * becomes a 1006 fail response sent to the callback.
 */
package com.milavan.one.hybrid.common.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.milavan.one.hybrid.WeexSDKManager;
import com.milavan.one.hybrid.annotation.CNCHybridModule;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.one.hybrid.common.model.CNHybridStorage;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;

@CNCHybridModule
public class CNCKVStorage extends BaseCNCHybridModule {

    private static final String ACTION_GET = "getItem";

    private static final String ACTION_PUT = "setItem";

    private static final String ACTION_REMOVE = "removeItem";

    /**
     * Weex entry for reads. The private overload builds the response, so a missing key with a null
     * default reaches the callback as a failure rather than as a success with empty data.
     */
    @JSMethod
    public void getItem(String key, Object defaultValue, JSCallback callback) {
        try {
            sendResultToWeex(callback, getItem(key, defaultValue));
        } catch (Exception e) {
            handleWeexException(e, callback, HybridResponse.newFailResponse(1006, "Native-Exception!"));
        }

    }

    public void getItem(String key, String defaultValue, JSCallback callback) {
        try {
            String value = WeexSDKManager.getInstance().getDataKeeper().get(key, defaultValue);
            HybridResponse<String> response = HybridResponse.newSuccessResponse(value);
            sendResultToWeex(callback, response);
        } catch (Exception e) {
            handleWeexException(e, callback, HybridResponse.newFailResponse(1006, "Native-Exception!"));
        }
    }

    /**
     * Same shape as the String overload, but with an int default. The keeper's get yields a Long
     * here, so the caller receives a Long rather than an int.
     */
    public void getItem(String key, int defaultValue, JSCallback callback) {
        try {
            Long value = WeexSDKManager.getInstance().getDataKeeper().get(key, defaultValue);
            HybridResponse<Long> response = HybridResponse.newSuccessResponse(value);
            sendResultToWeex(callback, response);
        } catch (Exception e) {
            handleWeexException(e, callback, HybridResponse.newFailResponse(1006, "Native-Exception!"));
        }
    }

    /**
     * Shared by the Weex getItem and the H5 getItem action. The stored value is tried first and
     * defaultValue second. Example: with the key absent and defaultValue 5, the result is success
     * with CNHybridStorage(5); with the key absent and no default, the result is failure.
     */
    private HybridResponse getItem(String key, Object defaultValue) {
        HybridResponse response;
        Object result = WeexSDKManager.getInstance().getDataKeeper().get(key);
        if (result == null) {
            result = defaultValue;
        }
        // Reached only when the key has no stored value and the caller passed no default, so this
        // is the one failure case for reads.
        if (result == null) {
            response = new HybridResponse<>(false);
            response.message = "读取失败";
            return response;
        }
        response = new HybridResponse<CNHybridStorage>(true);
        response.data = new CNHybridStorage(result);
        return response;
    }

    public void setItem(String key, String value, JSCallback callback) {
        try {
            WeexSDKManager.getInstance().getDataKeeper().put(key, value);
            sendResultToWeex(callback, HybridResponse.newSuccessResponse());

        } catch (Exception e) {
            handleWeexException(e, callback, HybridResponse.newFailResponse(1006, "Native-Exception!"));
        }
    }

    /**
     * int variant of the typed write, with the same order: put first, then the success reply.
     */
    public void setItem(String key, int value, JSCallback callback) {
        try {
            WeexSDKManager.getInstance().getDataKeeper().put(key, value);
            sendResultToWeex(callback, HybridResponse.newSuccessResponse());
        } catch (Exception e) {
            handleWeexException(e, callback, HybridResponse.newFailResponse(1006, "Native-Exception!"));
        }
    }

    /**
     * Weex entry for writes. It accepts any value type and passes it to put as given.
     */
    @JSMethod
    public void setItem(String key, Object value, JSCallback callback) {
        try {
            WeexSDKManager.getInstance().getDataKeeper().put(key, value);
            sendResultToWeex(callback, HybridResponse.newSuccessResponse());
        } catch (Exception e) {
            handleWeexException(e, callback, HybridResponse.newFailResponse(1006, "Native-Exception!"));
        }
    }

    /**
     * Removal stores null under the key through put rather than calling a separate delete.
     */
    @JSMethod
    public void removeItem(String key, JSCallback callback) {
        try {
            WeexSDKManager.getInstance().getDataKeeper().put(key, null);
            sendResultToWeex(callback, HybridResponse.newSuccessResponse());
        } catch (Exception e) {
            handleWeexException(e, callback, HybridResponse.newFailResponse(1006, "Native-Exception!"));
        }
    }

    /**
     * Names the H5 actions this module answers; onH5Event switches on the same three constants.
     */
    @Override
    public List<String> geH5PluginActions() {
        List<String> actions = new ArrayList<>();
        actions.add(ACTION_GET);
        actions.add(ACTION_PUT);
        actions.add(ACTION_REMOVE);
        return actions;
    }

    @Override
    protected boolean onH5Event(H5Event event, H5BridgeContext bridgeContext) {
        JSONObject params = getH5Data(event);
        if (params == null) {
            sendResultToH5(bridgeContext, HybridResponse.newFailResponse(1004, "data is null!"));
            return false;
        }
        String key = params.getString("key");
        if (TextUtils.isEmpty(key)) {
            sendResultToH5(bridgeContext, HybridResponse.newFailResponse(1004, "缺少key关键字！"));
            return false;
        }
        String action = getH5Method(event);
        switch (action) {
            case ACTION_GET:
                // A missing defaultValue comes back as null, so the private getItem reports
                // failure for an absent key.
                Object defaultValue = params.get("defaultValue");
                HybridResponse response = getItem(key, defaultValue);
                sendResultToH5(bridgeContext, response);
                break;
            case ACTION_PUT:
                Object value = params.get("value");
                WeexSDKManager.getInstance().getDataKeeper().put(key, value);
                sendResultToH5(bridgeContext, HybridResponse.newSuccessResponse());
                break;
            case ACTION_REMOVE:
                WeexSDKManager.getInstance().getDataKeeper().put(key, null);
                sendResultToH5(bridgeContext, HybridResponse.newSuccessResponse());
                break;
            // Action names outside the three constants get no reply, but the method still returns
            // true.
            default:
                break;

        }
        return true;
    }
}
