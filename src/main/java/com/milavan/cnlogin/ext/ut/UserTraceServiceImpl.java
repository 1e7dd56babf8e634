/*
 * Implements the SDK's tracking service on the default tracker of the UT analytics SDK. Page calls
 * pass straight through to the tracker. Every event call ends in sendCustomEvent, which builds one
 * custom hit named after the event, with page, arg1, arg2 and any extra map as properties. sendUT
 * adds aggId and controlName to a copy of its map, and updateUserAccount both sets UT's account
 * and sends an event about the change.
 */
package com.milavan.cnlogin.ext.ut;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.UserTrackService;
import com.ta.utdid2.device.UTDevice;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's page and event tracking over the UT analytics SDK.
 */
public class UserTraceServiceImpl implements UserTrackService {

    @Override
    public void skipPage(Object object) {
        UTAnalytics.getInstance().getDefaultTracker().skipPage(object);
    }

    @Override
    public void pageAppear(Object target, String pageName, boolean flag) {
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(target, pageName);
    }

    @Override
    public void pageDisAppear(Object target) {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(target);
    }

    @Override
    public void sendCustomEvent(String page, String event, String arg1, String arg2, Map<String, String> args) {
        // The event name names the hit; page, arg1 and arg2 are then set one by one, before the
        // extra map.
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(event);
        builder.setProperty("page", page);
        builder.setProperty("arg1", arg1);
        builder.setProperty("arg2", arg2);
        if (args != null) {
            // A null map is skipped; a non-null one adds all its entries.
            builder.setProperties(args);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    @Override
    public void sendUT(String aggId, String moduleName, String evtName, String controlName, Map<String, String> infoMap) {
        // A copy, so the two puts below leave the caller's map unchanged; any aggId or controlName
        // already in infoMap is replaced.
        Map<String, String> args = infoMap == null ? new HashMap<String, String>() : new HashMap<>(infoMap);
        args.put("aggId", aggId);
        args.put("controlName", controlName);
        // moduleName becomes the page and evtName the event; arg1 and arg2 go as null.
        sendCustomEvent(moduleName, evtName, null, null, args);
    }

    @Override
    public void setExposureEvent(String page, String event, String arg1, String arg2, Map<String, String> args) {
        // Exposure events are sent as plain custom events.
        sendCustomEvent(page, event, arg1, arg2, args);
    }

    @Override
    public void updatePageProperties(Object context, Map<String, String> properties) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(context, properties);
    }

    @Override
    public void updateUserAccount(String userNick, String userId, String shopId, String shopName) {
        // Only nick and user id go to UT's account; shopId and shopName ride as arg1 and arg2 of a
        // Page_Login event.
        UTAnalytics.getInstance().updateUserAccount(userNick, userId);
        Map<String, String> args = new HashMap<>();
        args.put("nick", userNick);
        args.put("userId", userId);
        sendCustomEvent("Page_Login", "updateUserAccount", shopId, shopName, args);
    }

    @Override
    public String getDeviceUtdid() {
        // Uses the data provider's application context, not a caller's context.
        return UTDevice.getUtdid(DataProviderFactory.getDataProvider().getApplicationContext());
    }
}
