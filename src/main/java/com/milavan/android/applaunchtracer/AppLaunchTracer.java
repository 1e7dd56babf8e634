/*
 * Times an app's start-up by listening to activity lifecycle callbacks once start registers it. A
 * count of started activities marks cold start, hot start and going to the background. An
 * activity's first start hooks visibility through ViewTracer; visibility, on time or timed out,
 * then hooks interactivity. When a created activity is the start page of a configured link, a new
 * LaunchNode records that launch's events; when the link's last page becomes interactive, the
 * record goes to the listener and launchNode is cleared.
 */
package com.milavan.android.applaunchtracer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.android.applaunchtracer.interactive.IPageInteractiveListener;
import com.milavan.android.applaunchtracer.interactive.NativePageSmoothlyInteractiveMonitor;
import com.milavan.android.applaunchtracer.visible.IPageVisibleListener;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 应用启动跟踪：冷/热启动与进入后台，各页面的启动、可见、可交互，以及启动链路（起始页到首页）的各节点
 */
public class AppLaunchTracer implements Application.ActivityLifecycleCallbacks {

    private final Application application;
    private final List<LaunchNodeLink> launchNodeLinks = new ArrayList<>();
    /**
     * Weak keys keep no finished activity alive; an entry means that instance already has its
     * visibility hook.
     */
    private final WeakHashMap<Activity, Boolean> tracedActivities = new WeakHashMap<>();
    private OnActivityLaunchListener activityLaunchListener;
    private OnAppLaunchNodeListener appLaunchNodeListener;
    private boolean started = false;
    /**
     * Activities started and not yet stopped; going from 0 to 1 means coming to the foreground.
     */
    private int startedActivityCount = 0;
    /**
     * False until the first foreground entry, which tells a cold start from a hot one.
     */
    private boolean launched = false;

    /**
     * 本次启动已走过的链路起始页，以及它的节点记录
     */
    private Class<?> launchingNodeClass;
    /**
     * Null when no launch is being recorded, and after the last page of the running link became
     * interactive.
     */
    private LaunchNode launchNode;

    private AppLaunchTracer(Application application) {
        this.application = application;
    }

    public static AppLaunchTracer trace(Application application) {
        return new AppLaunchTracer(application);
    }

    public AppLaunchTracer onActivityLaunchListener(OnActivityLaunchListener listener) {
        this.activityLaunchListener = listener;
        return this;
    }

    public AppLaunchTracer onAppLaunchNodeListener(OnAppLaunchNodeListener listener) {
        this.appLaunchNodeListener = listener;
        return this;
    }

    public AppLaunchTracer addLaunchNodeLink(LaunchNodeLink link) {
        launchNodeLinks.add(link);
        return this;
    }

    /**
     * Registers the callbacks only on the first call; later calls do nothing.
     */
    public void start() {
        if (!started) {
            started = true;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    private boolean isNode(Activity activity) {
        for (LaunchNodeLink link : launchNodeLinks) {
            // Exact class match, so a subclass of a start page does not count.
            if (link.nodeActivity == activity.getClass()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 本次启动中，从已走过的起始页到该页面的链路；没有时为null
     */
    private LaunchNodeLink lastNodeLinkOf(Activity activity) {
        if (launchNode == null) {
            return null;
        }
        for (LaunchNodeLink link : launchNodeLinks) {
            // Only links starting at the page that opened the current launch count; the first one
            // whose last page is this class is used.
            if (link.nodeActivity == launchingNodeClass && link.lastNodeActivity == activity.getClass()) {
                return link;
            }
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // One timestamp serves both the listener and the node record.
        long now = System.currentTimeMillis();
        if (activityLaunchListener != null) {
            activityLaunchListener.onActivityLaunching(activity, now);
        }
        // Each creation of a start page starts a new record and drops any unfinished one, for
        // example when a splash page is created twice.
        if (appLaunchNodeListener != null && isNode(activity)) {
            launchingNodeClass = activity.getClass();
            launchNode = new LaunchNode();
            launchNode.add(activity, "launching", now);
            appLaunchNodeListener.onNodeLaunching(activity, now);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment: only a transition from 0 counts, the first one cold and every later one
        // hot.
        if (startedActivityCount++ == 0) {
            long now = System.currentTimeMillis();
            if (appLaunchNodeListener != null) {
                if (launched) {
                    appLaunchNodeListener.onHotStart(activity, now);
                } else {
                    appLaunchNodeListener.onColdStart(activity, now);
                }
            }
            launched = true;
        }
        // put returns null only for an instance not yet hooked, so restarting the same activity
        // adds no second hook.
        if (tracedActivities.put(activity, Boolean.TRUE) == null) {
            traceVisible(activity);
        }
    }

    private void traceVisible(final Activity activity) {
        final View root = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Decided once, at the first start, and captured for the callbacks.
        final boolean node = appLaunchNodeListener != null && isNode(activity);
        ViewTracer.hookForVisible(activity, root, new IPageVisibleListener<Activity>() {
            @Override
            public void onVisible(Activity page, long visibleTime) {
                onPageVisible(page, root, node, visibleTime, false);
            }

            @Override
            public void onTimeout(Activity page, long timeoutTime) {
                // A timeout also counts as visible, so interactive tracing starts either way.
                onPageVisible(page, root, node, timeoutTime, true);
            }
        });
    }

    private void onPageVisible(Activity activity, View root, boolean node, long time, boolean isTimeOut) {
        if (activityLaunchListener != null) {
            activityLaunchListener.onActivityVisible(activity, time, isTimeOut);
        }
        // Uses the current record, which a newer launch may have replaced since the hook began.
        if (node && launchNode != null) {
            launchNode.add(activity, "visible", time);
            appLaunchNodeListener.onNodeVisible(activity, time, isTimeOut);
        }
        // The link is looked up when the page turns visible, not when it starts.
        traceInteractive(activity, root, node, lastNodeLinkOf(activity));
    }

    private void traceInteractive(final Activity activity, View root, final boolean node, final LaunchNodeLink lastNodeLink) {
        // Snapshot so this page's later events stay in the record it belonged to, even if a newer
        // launch replaces launchNode.
        final LaunchNode trackedNode = launchNode;
        ViewTracer.hookForInteractive(activity, root, new IPageInteractiveListener<Activity>() {
            @Override
            public void onInteractive(Activity page, long time) {
                onPageInteractive(page, node, lastNodeLink, trackedNode, time, false);
            }

            @Override
            public void onTimeout(Activity page, long time) {
                onPageInteractive(page, node, lastNodeLink, trackedNode, time, true);
            }
        });
        // Smooth-interaction tracing runs only for the last page of a link.
        if (lastNodeLink != null) {
            new NativePageSmoothlyInteractiveMonitor<>(activity, ViewTracer.INTERACTIVE_TIMEOUT, new IPageInteractiveListener<Activity>() {
                @Override
                public void onInteractive(Activity page, long time) {
                    appLaunchNodeListener.onLastNodeCanInteractSmoothly(lastNodeLink, trackedNode, time, false);
                }

                @Override
                public void onTimeout(Activity page, long time) {
                    appLaunchNodeListener.onLastNodeCanInteractSmoothly(lastNodeLink, trackedNode, time, true);
                }
            }).startTracing();
        }
    }

    private void onPageInteractive(Activity activity, boolean node, LaunchNodeLink lastNodeLink, LaunchNode trackedNode,
                                   long time, boolean isTimeOut) {
        if (activityLaunchListener != null) {
            activityLaunchListener.onActivityInteractive(activity, time, isTimeOut);
        }
        if (node && trackedNode != null) {
            trackedNode.add(activity, "interactive", time);
            appLaunchNodeListener.onNodeInteractive(activity, time, isTimeOut);
        }
        // A link was found only while launchNode was non-null, and trackedNode was taken just
        // after on the same thread, so it is non-null here.
        if (lastNodeLink != null) {
            trackedNode.add(activity, "interactive", time);
            appLaunchNodeListener.onLastNodeInteractive(lastNodeLink, trackedNode, time, isTimeOut);
            // Clears only if no newer launch has replaced it, so later visits to the last page
            // report nothing more.
            if (launchNode == trackedNode) {
                launchNode = null;
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement: reaching 0 means no activity is left started.
        if (--startedActivityCount == 0 && appLaunchNodeListener != null) {
            appLaunchNodeListener.onBackgroundStart(System.currentTimeMillis());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        tracedActivities.remove(activity);
    }

    /**
     * 启动链路：从起始页（如闪屏）到最后一页（如首页）
     */
    public static class LaunchNodeLink {
        final Class<? extends Activity> nodeActivity;
        final Class<? extends Activity> lastNodeActivity;

        public LaunchNodeLink(Class<? extends Activity> nodeActivity, Class<? extends Activity> lastNodeActivity) {
            this.nodeActivity = nodeActivity;
            this.lastNodeActivity = lastNodeActivity;
        }
    }

    /**
     * 一次启动中链路各页面的节点记录
     */
    public static class LaunchNode {
        /**
         * add and toJsonArrayStr lock the node, so reading the string never interleaves with a
         * record being added.
         */
        private final JSONArray records = new JSONArray();

        synchronized void add(Activity activity, String event, long time) {
            JSONObject record = new JSONObject();
            record.put("activity", activity.getClass().getSimpleName());
            record.put("event", event);
            record.put("time", time);
            records.add(record);
        }

        public synchronized String toJsonArrayStr() {
            return records.toJSONString();
        }
    }

    public interface OnActivityLaunchListener {
        void onActivityLaunching(Activity activity, long timeMills);

        void onActivityVisible(Activity activity, long timeMills, boolean isTimeOut);

        void onActivityInteractive(Activity activity, long timeMills, boolean isTimeOut);
    }

    public interface OnAppLaunchNodeListener {
        void onBackgroundStart(long timeMills);

        void onColdStart(Activity launchActivity, long timeMills);

        void onHotStart(Activity launchActivity, long timeMills);

        void onNodeLaunching(Activity launchActivity, long timeMills);

        void onNodeVisible(Activity launchActivity, long timeMills, boolean isTimeOut);

        void onNodeInteractive(Activity launchActivity, long timeMills, boolean isTimeOut);

        void onLastNodeInteractive(LaunchNodeLink launchNodeLink, LaunchNode launchNode, long timeMills, boolean isTimeOut);

        void onLastNodeCanInteractSmoothly(LaunchNodeLink launchNodeLink, LaunchNode launchNode, long timeMills, boolean isTimeOut);
    }
}
