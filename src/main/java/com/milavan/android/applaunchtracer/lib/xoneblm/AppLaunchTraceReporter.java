/*
 * Connects AppLaunchTracer to XoneReportHelper so that app launch and page load milestones become
 * report events. traceApp records the cold-start time and the application, creates the app-level
 * biz id, opens the onCreate node and starts a tracer. The tracer's two listeners turn its
 * callbacks into reports. App-level events go to the launch chain, keyed by the application's biz
 * id. Activity events go to a native or hybrid page-load chain, keyed by a per-activity biz id.
 * The static start times and the hot-start flag are shared by all of these and updated by the app
 * listener.
 */
package com.milavan.android.applaunchtracer.lib.xoneblm;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import com.milavan.android.applaunchtracer.AppLaunchTracer;
import com.milavan.android.applaunchtracer.ViewTracer;
import com.milavan.android.applaunchtracer.lib.xoneblm.utils.XoneReportHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * app 启动过程埋点入口
 */

public class AppLaunchTraceReporter {

    /**
     * These static fields are set by traceApp and by the app listener, and are read by every
     * report. Only isHotStart is volatile.
     */
    private static long coldStartTimeMills;
    private static long hotStartTimeMills;
    private static volatile boolean isHotStart = false;
    private static Application sApplication;



    /**
     * app oncreate 中启动
     */
    public static OnCreateFinishReporter traceApp(Application application, long coldStartTimeMills, TraceLink traceLink) {
        // Single-link form of the array overload below.
        return traceApp(application, coldStartTimeMills, new TraceLink[]{traceLink});
    }

    public static OnCreateFinishReporter traceApp(Application application, long coldStartTimeMills, TraceLink[] traceLinks) {
        // The start time and the application are stored before initPageBizId and before any
        // report, because getAppBizId and costTime read them.
        AppLaunchTraceReporter.coldStartTimeMills = coldStartTimeMills;
        AppLaunchTraceReporter.sApplication = application;
        PageBizIdPool.initPageBizId(sApplication, AppLaunchTraceReporter.coldStartTimeMills);
        // Opens the onCreate node. The matching o call comes from onCreateFinish on the returned
        // reporter.
        XoneReportHelper.i(AppTracerConstants.CHAIN_APP_LAUNCH, AppTracerConstants.NODE_APP_ON_CREATE);

        AppLaunchTracer launchTracer = AppLaunchTracer.trace(application)
                .onActivityLaunchListener(new ActivityUIListenerImpl());

        // Without links, only the activity listener is registered, so no app-level launch events
        // are produced.
        if (traceLinks != null && traceLinks.length > 0) {

            for (int i = 0; i < traceLinks.length; i++) {
                launchTracer.addLaunchNodeLink(traceLinks[i]);
            }
            launchTracer.onAppLaunchNodeListener(new AppLaunchListenerImpl());
        }

        launchTracer.start();

        // costTime is the current time minus coldStartTimeMills. For example, a start of 1000 and
        // a call at 1450 give 450.
        return new OnCreateFinishReporter() {
            private AtomicBoolean finished = new AtomicBoolean(false);
            @Override
            public void onCreateFinish() {
                // Only the first call reports; repeated calls are ignored.
                if(!finished.getAndSet(true)) {
                    Map<String, Object> extraParams = new HashMap<>();
                    extraParams.put("appStartTimeMills", AppLaunchTraceReporter.coldStartTimeMills);
                    extraParams.put("costTime", System.currentTimeMillis() - AppLaunchTraceReporter.coldStartTimeMills);
                    XoneReportHelper.o(AppTracerConstants.CHAIN_APP_LAUNCH, AppTracerConstants.NODE_APP_ON_CREATE, getAppBizId(), null, "NODE_EVENT_SUCCESS_CODE", extraParams);
                }
            }
        };
    }


    /**
     * Registers the same listeners and links as traceApp. It does not start the tracer, store the
     * start time or application, or report the onCreate node. Starting is left to the caller.
     */
    public static AppLaunchTracer buildTracer(Application application, TraceLink[] traceLinks) {

        AppLaunchTracer launchTracer = AppLaunchTracer.trace(application)
                .onActivityLaunchListener(new ActivityUIListenerImpl());

        if (traceLinks != null && traceLinks.length > 0) {

            for (int i = 0; i < traceLinks.length; i++) {
                launchTracer.addLaunchNodeLink(traceLinks[i]);
            }
            // With links, the result of onAppLaunchNodeListener is returned. Without links, the
            // tracer itself is returned.
            return launchTracer.onAppLaunchNodeListener(new AppLaunchListenerImpl());

        }
        return launchTracer;
    }


    public static boolean isHotStart() {
        return isHotStart;
    }

    /**
     * Hot-start reports measure from the hot-start time set in onHotStart. All other reports
     * measure from the cold-start time given to traceApp.
     */
    public static long getStartTimeMills() {
        return isHotStart ? hotStartTimeMills : coldStartTimeMills;
    }

    private static String getAppBizId(){
        return PageBizIdPool.getPageBizId(sApplication);
    }


    /**
     * Reporting exceptions are printed and swallowed, so they do not propagate into the tracer
     * callbacks.
     */
    private static void reportAppLaunchEvent(String eventName, long timeMills, Boolean isTimeOut, Activity activity, AppLaunchTracer.LaunchNodeLink launchNodeLink, AppLaunchTracer.LaunchNode launchNode) {
        try {
            reportAppLaunchEventImpl(eventName, timeMills, isTimeOut, activity, launchNodeLink, launchNode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void reportAppLaunchEventImpl(String eventName, long timeMills, Boolean isTimeOut, Activity activity, AppLaunchTracer.LaunchNodeLink launchNodeLink, AppLaunchTracer.LaunchNode launchNode) {
        Map<String, Object> extraParams = new HashMap<>();

        if (activity != null) {
            extraParams.put("activityClass", activity.getClass().getName());
        }
        extraParams.put("timeMills", timeMills);
        // Stored as a string, unlike isTimeOut, which is stored as a Boolean.
        extraParams.put("isHotStart", isHotStart + "");
        extraParams.put("appStartTimeMills", getStartTimeMills());
        // Example: a hot start at 5000 and an event at 5600 give a costTime of 600.
        extraParams.put("costTime", timeMills - getStartTimeMills());

        if (isTimeOut != null) {
            extraParams.put("isTimeOut", isTimeOut);
        }

        // linkName is present only for links created as TraceLink.
        if (launchNodeLink instanceof TraceLink) {
            extraParams.put("linkName", ((TraceLink) launchNodeLink).getName());
        }
        if (launchNode != null) {
            extraParams.put("launchNodeLog", launchNode.toJsonArrayStr());
        }

        // A null isTimeOut, as passed by launching and start events, reports success. Only an
        // explicit true reports failure.
        String eventCode = isTimeOut != null && isTimeOut ? AppTracerConstants.EVENT_FAIL : "NODE_EVENT_SUCCESS_CODE";

        // Each event is an i call followed immediately by its o call, with the same chain and
        // node.
        XoneReportHelper.i(AppTracerConstants.CHAIN_APP_LAUNCH, eventName);
        XoneReportHelper.o(AppTracerConstants.CHAIN_APP_LAUNCH, eventName, getAppBizId(), null, eventCode, extraParams);
    }

    private static void reportActivityEvent(Activity activity, String eventName, long timeMills, Boolean isTimeOut) {
        try {
            reportActivityEventImpl(activity, eventName, timeMills, isTimeOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void reportActivityEventImpl(Activity activity, String eventName, long timeMills, Boolean isTimeOut) {

        // Activities that implement ViewTracer.IPageContainer report to the hybrid chain and may
        // supply a loading Uri.
        boolean isContainer = activity instanceof ViewTracer.IPageContainer;
        String bizType = isContainer ?
                AppTracerConstants.CHAIN_HYBRID_PAGE_LOAD : AppTracerConstants.CHAIN_NATIVE_PAGE_LOAD;

        String pageID = activity.getClass().getSimpleName();

        Map<String, Object> extraParams = new HashMap<>();

        if (isContainer) {
            Uri uri = ((ViewTracer.IPageContainer) activity).getLoadingUri();
            if (uri != null) {
                String loadingScheme = uri.getScheme();
                String loadingHost = uri.getHost();
                String loadingPath = uri.getPath();

                // For a container with a Uri, the Uri path replaces the class simple name as
                // pageID. For example, a Uri with path /home gives the pageID /home.
                pageID = loadingPath;

                extraParams.put("loadingScheme", loadingScheme);
                extraParams.put("loadingHost", loadingHost);
                extraParams.put("loadingPath", loadingPath);
                extraParams.put("loadingUrl", uri.toString());
            }
        }

        extraParams.put("pageID", pageID);
        extraParams.put("timeMills", timeMills);

        if (isTimeOut != null) {
            extraParams.put("isTimeOut", isTimeOut);
        }

        // The launch time comes from the biz id pool. When it is absent, launchTime and costTime
        // are left out.
        Long launchTime = PageBizIdPool.getLaunchTime(activity);


        if (launchTime != null) {
            extraParams.put("launchTime", launchTime);

            extraParams.put("costTime", timeMills - launchTime);
        }


        // Always the string true, for native and hybrid pages alike.
        extraParams.put("isActivityContainer", "true");
        extraParams.put("pageContainerClass", activity.getClass().getName());

        String eventCode = isTimeOut != null && isTimeOut ? AppTracerConstants.EVENT_FAIL : "NODE_EVENT_SUCCESS_CODE";

        XoneReportHelper.i(bizType, eventName);
        // Keyed by the activity's own biz id, which is created in onActivityLaunching.
        XoneReportHelper.o(bizType, eventName, PageBizIdPool.getPageBizId(activity), null, eventCode, extraParams);


    }

    //===UI 链路===========

    public static interface OnCreateFinishReporter{
        void onCreateFinish();
    }


    /**
     * Turns each activity's launching, visible and interactive callbacks into page-load reports,
     * using hybrid node names for page containers.
     */
    private static class ActivityUIListenerImpl implements AppLaunchTracer.OnActivityLaunchListener {

        private String getLaunchingNode(Activity activity) {
            return activity instanceof ViewTracer.IPageContainer ? AppTracerConstants.NODE_HYBRID_PAGE_LAUNCHING : AppTracerConstants.NODE_NATIVE_PAGE_LAUNCHING;
        }

        private String getVisibleNode(Activity activity) {
            return activity instanceof ViewTracer.IPageContainer ? AppTracerConstants.NODE_HYBRID_PAGE_VISIBLE : AppTracerConstants.NODE_NATIVE_PAGE_VISIBLE;
        }

        private String getInteractiveNode(Activity activity) {
            return activity instanceof ViewTracer.IPageContainer ? AppTracerConstants.NODE_HYBRID_PAGE_INTERACTIVE : AppTracerConstants.NODE_NATIVE_PAGE_INTERACTIVE;
        }

        /**
         * activity 前台启动的时候
         */
        @Override
        public void onActivityLaunching(Activity activity, long timeMills) {
            // The biz id is created before the launching report, because that report reads the id
            // and its launch time.
            PageBizIdPool.initPageBizId(activity,timeMills);
            reportActivityEvent(activity, getLaunchingNode(activity), timeMills, null);

        }

        @Override
        public void onActivityVisible(Activity activity, long timeMills, boolean isTimeOut) {
            reportActivityEvent(activity, getVisibleNode(activity), timeMills, isTimeOut);

        }

        @Override
        public void onActivityInteractive(Activity activity, long timeMills, boolean isTimeOut) {
            reportActivityEvent(activity, getInteractiveNode(activity), timeMills, isTimeOut);


        }

    }


    //===APP 链路===========
    private static class AppLaunchListenerImpl implements AppLaunchTracer.OnAppLaunchNodeListener {

        @Override
        public void onBackgroundStart(long timeMills) {
            // Background and cold starts clear the hot flag, so later costTime values use the
            // cold-start time again.
            isHotStart = false;
            reportAppLaunchEvent(AppTracerConstants.NODE_APP_BACKGROUND_START, timeMills, null, null, null, null);

        }

        @Override
        public void onColdStart(Activity launchActivity, long timeMills) {
            isHotStart = false;
            reportAppLaunchEvent(AppTracerConstants.NODE_APP_COLD_START, timeMills, null, launchActivity, null, null);
        }

        @Override
        public void onHotStart(Activity launchActivity, long timeMills) {
            // The flag and the time are set before the app biz id is re-created with the hot-start
            // time, so this report and later ones measure from it.
            isHotStart = true;
            hotStartTimeMills = timeMills;
            PageBizIdPool.initPageBizId(sApplication, hotStartTimeMills);
            reportAppLaunchEvent(AppTracerConstants.NODE_APP_HOT_START, timeMills, null, launchActivity, null, null);

        }

        @Override
        public void onNodeLaunching(Activity launchActivity, long timeMills) {

            reportAppLaunchEvent(AppTracerConstants.NODE_NODE_LAUNCHING, timeMills, null, launchActivity, null, null);

        }

        @Override
        public void onNodeVisible(Activity launchActivity, long timeMills, boolean isTimeOut) {
            reportAppLaunchEvent(AppTracerConstants.NODE_NODE_VISIBLE, timeMills, isTimeOut, launchActivity, null, null);

        }

        /**
         * Interactivity of intermediate nodes is not reported.
         */
        @Override
        public void onNodeInteractive(Activity launchActivity, long timeMills, boolean isTimeOut) {

        }

        /**
         * The last-node events carry the link and the node log instead of an activity.
         */
        @Override
        public void onLastNodeInteractive(AppLaunchTracer.LaunchNodeLink launchNodeLink, AppLaunchTracer.LaunchNode launchNode, long timeMills, boolean isTimeOut) {
            reportAppLaunchEvent(AppTracerConstants.NODE_HOME_PAGE_INTERACTIVE, timeMills, isTimeOut, null, launchNodeLink, launchNode);

        }
        @Override
        public void onLastNodeCanInteractSmoothly(AppLaunchTracer.LaunchNodeLink launchNodeLink, AppLaunchTracer.LaunchNode launchNode, long timeMills, boolean isTimeOut) {

            reportAppLaunchEvent(AppTracerConstants.NODE_HOME_PAGE_INTERACT_SMOOTHLY, timeMills, isTimeOut, null, launchNodeLink, launchNode);
        }

    }


    /**
     * A launch link with a name, which is sent as linkName in app launch reports.
     */
    public static class TraceLink extends AppLaunchTracer.LaunchNodeLink {
        private String name;

        public TraceLink(String name, Class<? extends Activity> nodeActivity, Class<? extends Activity> lastNodeActivity) {
            super(nodeActivity, lastNodeActivity);
            this.name = name;
        }


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
