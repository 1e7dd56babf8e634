/*
 * Lets a host take the bridge's JS API table; true means it was registered.
 */
package com.ali.money.shield.mssdk.jsbridge;

import java.util.HashMap;

public interface IHostJsBridgeHelper {
    public boolean registerJsApi2Host(HashMap<String, JsApiItem> jsApiList);
}
