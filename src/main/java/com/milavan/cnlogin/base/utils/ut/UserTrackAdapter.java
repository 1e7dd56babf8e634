/*
 * Forwards tracking calls to whatever UserTrackService is registered with ServiceFactory, fetching
 * it on every call. Every event method, whether named sendUT, sendCustomEvent or setExposureEvent,
 * ends in the same service sendUT call, while the page methods map to pageAppear, pageDisAppear
 * and property updates. With no service registered, a call does nothing, and a warning is logged
 * only in debug builds.
 */
package com.milavan.cnlogin.base.utils.ut;

import android.support.annotation.Nullable;
import android.util.Log;

import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.init.Debuggable;
import com.milavan.cnlogin.base.service.UserTrackService;
import com.milavan.cnlogin.base.utils.log.LogAdapter;

import java.util.Map;

public class UserTrackAdapter {

    private static final String TAG = "UserTrackAdapter";

    /**
     * Read once when the class is initialised, so it controls the missing-service warnings for the
     * life of the process.
     */
    private static final boolean DEBUG = Debuggable.isDebug();

    public static void sendUT(String pageName, String eventId) {
        UserTrackService userTrackService = ServiceFactory
                .getService(UserTrackService.class);
        if (null != userTrackService) {
            // Sends with an empty event type, the fixed scene CNLogin and no extra args.
            userTrackService.sendUT(pageName, eventId, "", "CNLogin", null);
        } else if (DEBUG) {
            LogAdapter.w(TAG, "UserTrackService is null!");
        }
    }

    public static void skipPage(Object page) {
        UserTrackService userTrackService = ServiceFactory
                .getService(UserTrackService.class);
        if (null != userTrackService) {
            userTrackService.skipPage(page);
        } else if (DEBUG) {
            LogAdapter.w(TAG, "UserTrackService is null!");
        }
    }

    public static void sendUT(String pageName, String eventId, String eventType, String scene, Map<String, String> ext) {
        UserTrackService userTrackService = ServiceFactory
                .getService(UserTrackService.class);
        if (null != userTrackService) {
            // The scene is passed as its own argument; the callers in TrackUtil supply the
            // SceneManager value here.
            userTrackService.sendUT(pageName, eventId, eventType, scene, ext);
        } else if (DEBUG) {
            LogAdapter.w(TAG, "UserTrackService is null!");
        }
    }

    public static void sendCustomEvent(String pageName, String bizName) {
        // Trace: sendCustomEvent(page, biz) calls the four-argument form with scene CNLogin, which
        // calls the five-argument form with an empty event type, ending in sendUT(page, biz, "",
        // "CNLogin", null).
        sendCustomEvent(pageName, bizName, "CNLogin", null);
    }

    public static void sendCustomEvent(String pageName, String eventId, String scene, Map<String, String> ext) {
        sendCustomEvent(pageName, eventId, "", scene, ext);
    }

    public static void sendCustomEvent(String pageName, String eventId, String eventType, String scene, Map<String, String> ext) {
        UserTrackService userTrackService = ServiceFactory
                .getService(UserTrackService.class);
        if (null != userTrackService) {
            userTrackService.sendUT(pageName, eventId, eventType, scene, ext);
        } else if (DEBUG) {
            LogAdapter.w(TAG, "UserTrackService is null!");
        }
    }

    public static void setExposureEvent(String pageName, String eventId, String eventType, String scene, Map<String, String> ext) {
        UserTrackService userTrackService = ServiceFactory
                .getService(UserTrackService.class);
        if (null != userTrackService) {
            // Exposure events go through the same sendUT call as clicks; the two are told apart
            // only by the eventType the caller passes.
            userTrackService.sendUT(pageName, eventId, eventType, scene, ext);
        } else if (DEBUG) {
            LogAdapter.w(TAG, "UserTrackService is null!");
        }
    }

    private static UserTrackService getUserTrackService() {
        UserTrackService userTrackService = ServiceFactory
                .getService(UserTrackService.class);
        if (null == userTrackService && DEBUG) {
            // Logs through android.util.Log directly, unlike the other methods, which use
            // LogAdapter.
            Log.e(TAG, "UserTrackService is null!");
        }
        return userTrackService;
    }

    public static void pageAppear(Object page, String pageName, boolean appearNow, @Nullable Map<String, String> ext) {
        UserTrackService userTrackService = ServiceFactory
                .getService(UserTrackService.class);
        if (null != userTrackService) {
            // Always passes the page to the service first; ext is applied to that page afterwards
            // and only when it has entries, so a null or empty map adds no properties.
            userTrackService.pageAppear(page, pageName, appearNow);
            if (null != ext && !ext.isEmpty()) {
                userTrackService.updatePageProperties(page, ext);
            }
        } else if (DEBUG) {
            LogAdapter.w(TAG, "UserTrackService is null!");
        }
    }

    public static void pageDisAppear(Object page) {
        UserTrackService userTrackService = ServiceFactory
                .getService(UserTrackService.class);
        if (null != userTrackService) {
            userTrackService.pageDisAppear(page);
        } else if (DEBUG) {
            LogAdapter.w(TAG, "UserTrackService is null!");
        }
    }

    public static void updateUserAccount(String nick, String userId, String bizType, String partnerId) {
        UserTrackService userTrackService = ServiceFactory
                .getService(UserTrackService.class);
        if (null != userTrackService) {
            userTrackService.updateUserAccount(nick, userId, bizType, partnerId);
        } else if (DEBUG) {
            LogAdapter.w(TAG, "UserTrackService is null!");
        }
    }

}
