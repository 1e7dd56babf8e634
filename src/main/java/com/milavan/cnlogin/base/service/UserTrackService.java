/*
 * User tracking: page appear, disappear and skip calls tied to a target object; custom and
 * exposure events that take a page, an event, two args and a map; updates to page properties and
 * the user account; and a getter for a device id string.
 */
package com.milavan.cnlogin.base.service;

import java.util.Map;

public interface UserTrackService {

    void skipPage(Object object);

    void pageAppear(Object target, String pageName, boolean flag);


    void pageDisAppear(Object target);

    /**
     * 点击或者滑动
     */
    void sendCustomEvent(String page, String event, String arg1, String arg2, Map<String, String> args);

    void sendUT(String aggId, String moduleName, String evtName, String controlName, Map<String, String> infoMap);

    void setExposureEvent(String page, String event, String arg1, String arg2, Map<String, String> args);

    void updatePageProperties(Object context, Map<String, String> properties);

    void updateUserAccount(String userNick, String userId, String shopId, String shopName);

    String getDeviceUtdid();
}
