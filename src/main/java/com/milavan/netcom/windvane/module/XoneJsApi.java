/*
 * Exposes XoneBLM tracking calls to WindVane web pages. execute maps the action name to one of
 * five static handlers. Each handler parses the params string with fastjson into a BLMDataModel
 * and forwards its fields to the matching XoneBLM method. The callback gets success() when the
 * call goes through; any exception is logged and its message is sent back through error(). The o
 * and at handlers share the static mParams map, built from the model's context string and reset
 * on each call.
 */
package com.milavan.netcom.windvane.module;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.milavan.station.foundation.toolkit.text.StringUtil;
import com.milavan.wenger_apm.XoneBLM;
import com.milavan.wenger_apm.blm.BLMDataModel;

import java.util.HashMap;

/**
 * DESC: XoneBLM JsApi
 */
public class XoneJsApi extends WVApiPlugin {
    public static final String TAG = "XoneJsApi";

    /**
     * Shared by o and at, and reset on every call. It holds a map only when the call carries a
     * non-blank context; otherwise null is sent.
     */
    private static HashMap mParams;

    @Override
    protected boolean execute(String action, String params, WVCallBackContext callBackContext) {
        if ("start".equals(action)) {
            start(params, callBackContext);
            return true;
        } else if ("end".equals(action)) {
            end(params, callBackContext);
            return true;
        } else if ("i".equals(action)) {
            i(params, callBackContext);
            return true;
        } else if ("o".equals(action)) {
            o(params, callBackContext);
            return true;
        } else if ("at".equals(action)) {
            at(params,callBackContext);
            return true;
        }
        return false;
    }

    public static void start(String params, WVCallBackContext callBackContext) {
        try {
            BLMDataModel blmDataModel = JSON.parseObject(params, BLMDataModel.class);
            // When parsing yields null, nothing is tracked and error is called.
            if (null != blmDataModel) {
                XoneBLM.start(blmDataModel.chainCode);
                if (null != callBackContext) {
                    callBackContext.success();
                }
            } else if (null != callBackContext) {
                callBackContext.error();
            }
        } catch (Exception e) {
            // Parse failures and exceptions thrown by XoneBLM both end up here. A null
            // callBackContext only suppresses the reply; the log line is still written.
            Log.d(TAG, "start: error:" + e.getMessage());
            if (null != callBackContext) {
                callBackContext.error(e.getMessage());
            }
        }
    }

    public static void end(String params, WVCallBackContext callBackContext) {
        try {
            BLMDataModel blmDataModel = JSON.parseObject(params, BLMDataModel.class);
            if (null != blmDataModel) {
                XoneBLM.end(blmDataModel.chainCode);
                if (null != callBackContext) {
                    callBackContext.success();
                }
            } else if (null != callBackContext) {
                callBackContext.error();
            }
        } catch (Exception e) {
            Log.d(TAG, "end: error:" + e.getMessage());
            if (null != callBackContext) {
                callBackContext.error(e.getMessage());
            }
        }
    }

    public static void i(String params, WVCallBackContext callBackContext) {
        try {
            BLMDataModel blmDataModel = JSON.parseObject(params, BLMDataModel.class);
            if (null != blmDataModel) {
                // i adds the node code to the chain code. Fields absent from the params JSON reach
                // XoneBLM as null.
                XoneBLM.i(blmDataModel.chainCode, blmDataModel.nodeCode);
                if (null != callBackContext) {
                    callBackContext.success();
                }
            } else if (null != callBackContext) {
                callBackContext.error();
            }
        } catch (Exception e) {
            Log.d(TAG, "i: error:" + e.getMessage());
            if (null != callBackContext) {
                callBackContext.error(e.getMessage());
            }
        }
    }

    public static void o(String params, WVCallBackContext callBackContext) {
        try {
            BLMDataModel blmDataModel = JSON.parseObject(params, BLMDataModel.class);
            if (null != blmDataModel) {
                // context is a second JSON string nested inside params and is parsed again into a
                // raw HashMap, e.g. a context of {"k":"v"} becomes a map with key k. A malformed
                // value throws, so the call ends in the error callback and XoneBLM is never
                // called.
                mParams = null;
                if (StringUtil.isNotBlank(blmDataModel.context)) {
                    mParams = JSON.parseObject(blmDataModel.context, HashMap.class);
                }
                XoneBLM.o(blmDataModel.chainCode, blmDataModel.nodeCode, blmDataModel.bizId, blmDataModel.traceId, blmDataModel.nodeEventCode, mParams);
                if (null != callBackContext) {
                    callBackContext.success();
                }
            } else if (null != callBackContext) {
                callBackContext.error();
            }
        } catch (Exception e) {
            Log.d(TAG, "o: error:" + e.getMessage());
            if (null != callBackContext) {
                callBackContext.error(e.getMessage());
            }
        }
    }

    public static void at(String params, WVCallBackContext callBackContext) {

        try {
            BLMDataModel blmDataModel = JSON.parseObject(params, BLMDataModel.class);
            if (null != blmDataModel) {
                mParams = null;
                if (StringUtil.isNotBlank(blmDataModel.context)) {
                    mParams = JSON.parseObject(blmDataModel.context, HashMap.class);
                }
                // Forwards the same fields as o, without bizId and traceId.
                XoneBLM.at(blmDataModel.chainCode, blmDataModel.nodeCode, blmDataModel.nodeEventCode, mParams);
                if (null != callBackContext) {
                    callBackContext.success();
                }
            } else if (null != callBackContext) {
                callBackContext.error();
            }
        } catch (Exception e) {
            Log.d(TAG, "o: error:" + e.getMessage());
            if (null != callBackContext) {
                callBackContext.error(e.getMessage());
            }
        }

    }
}
