/*
 * Builds four JS APIs that expose money-shield operations of SecurityManager to web pages and adds
 * them to the shared bridge table. Each item wraps one static SecurityManager call with the
 * context captured from addAppJsApi and ignores its params argument. It returns either null or a
 * small JSON object string, which the WindVane plugin turns into the callback data. Adding does
 * not register anything with the host; registerJSApi2Host is a separate step.
 */
package com.ali.money.shield.mssdk.util;

import android.content.Context;

import com.ali.money.shield.mssdk.api.SecurityManager;
import com.ali.money.shield.mssdk.jsbridge.JsApiItem;
import com.ali.money.shield.mssdk.jsbridge.SecurityManagerJsBridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommonJsApiUtil {
    /**
     * These names are the table keys, so they are the strings web pages pass as the API name.
     */
    public static final String START_MONEY_SHIELD = "startMoneyshield";
    public static final String IS_MONEY_SHIELD_INSTALLED = "isMoneyshieldInstalled";
    public static final String START_MONEY_SHIELD_ANTI_VIRUS = "startMoneyshieldAntiVirus";
    public static final String GET_INSTALLED_MONEY_SHIELD_VERSION = "getInstalledMoneyshieldVersion";

    /**
     * 添加MoneyShield相关的JSAPI
     * @param context
     */
    public static void addAppJsApi(final Context context) {
        // Items are collected first so that all four are added under one lock acquisition.
        List<JsApiItem> jsApiItems = new ArrayList<JsApiItem>();
        jsApiItems.add(new JsApiItem() {
            @Override
            public String getApiName() {
                return START_MONEY_SHIELD;
            }

            @Override
            public String getClassName() {
                return "com.ali.money.shield.mssdk.api.SecurityManager";
            }

            @Override
            public String getMethodName() {
                return "startMoneyshield";
            }

            @Override
            public String process(String params) {
                try {
                    SecurityManager.startMoneyshield(context);
                } catch (Exception e) {
                    LogUtil.error(Constants.TAG, "js call startMoneyShield error : " + e.getMessage());
                }
                return null;
            }

        });
        
        jsApiItems.add(new JsApiItem() {
            @Override
            public String getApiName() {
                return IS_MONEY_SHIELD_INSTALLED;
            }

            @Override
            public String getClassName() {
                return "com.ali.money.shield.mssdk.api.SecurityManager";
            }

            @Override
            public String getMethodName() {
                return "isMoneyshieldInstalled";
            }

            @Override
            public String process(String params) {
                try {
                    JSONObject json = new JSONObject();
                    // Produces text such as {"isInstalled":true}, which the plugin parses back
                    // into the callback data.
                    json.put("isInstalled", SecurityManager.isMoneyshieldInstalled(context));
                    return json.toString();
                } catch (Exception e) {
                    LogUtil.error(Constants.TAG, "js call startMoneyShield error : " + e.getMessage());
                }
                // Reached only when building the JSON fails; the page then receives success with
                // no data.
                return null;
            }

        });

        jsApiItems.add(new JsApiItem() {
            @Override
            public String getApiName() {
                return START_MONEY_SHIELD_ANTI_VIRUS;
            }

            @Override
            public String getClassName() {
                return "com.ali.money.shield.mssdk.api.SecurityManager";
            }

            @Override
            public String getMethodName() {
                return "startMoneyshieldAntiVirus";
            }

            @Override
            public String process(String params) {
                try {
                    // Same contract as startMoneyshield: null is returned whether or not the call
                    // threw.
                    SecurityManager.startMoneyshieldAntiVirus(context);
                } catch (Exception e) {
                    LogUtil.error(Constants.TAG, "js call startMoneyshieldAntiVirus error : " + e.getMessage());
                }
                return null;
            }

        });

        jsApiItems.add(new JsApiItem() {
            @Override
            public String getApiName() {
                return GET_INSTALLED_MONEY_SHIELD_VERSION;
            }

            @Override
            public String getClassName() {
                return "com.ali.money.shield.mssdk.api.SecurityManager";
            }

            @Override
            public String getMethodName() {
                return "getInstalledMoneyshieldVersion";
            }

            @Override
            public String process(String params) {
                try {
                    // A version of 123 yields {"version":123}; the long is stored as a JSON
                    // number.
                    long version = SecurityManager.getInstalledMoneyshieldVersion(context);
                    JSONObject json = new JSONObject();
                    json.put("version", version);
                    return json.toString();
                } catch (Exception e) {
                    LogUtil.error(Constants.TAG, "js call getInstalledMoneyshieldVersion error : " + e.getMessage());
                }
                return null;
            }

        });

        // The context captured above is held by all four items for as long as they stay in the
        // static table.
        SecurityManagerJsBridge.addJsApi(jsApiItems);
    }
}
