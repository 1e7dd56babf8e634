/*
 * Sends tracking events tagged with the current page and scene, keeping a stack of open pages.
 * pageView pushes a page and reports its appearance, and pageLeave pops the top one and reports it
 * gone. Every click, exposure, biz or custom event reads the top of that stack through getTrack to
 * pick its page name, falling back to page_empty when nothing is open. The scene comes from
 * SceneManager at the moment of the call, and all sends go through UserTrackAdapter.
 */
package com.milavan.cnlogin.base.utils.track;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.ut.UserTrackAdapter;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TrackUtil {
    private static final String EVENT_BIZ = "biz";
    private static final String ERROR_PAGE = "page_empty";
    private static final String TAG = "TrackUtil";
    /**
     * Public and mutable; when true, every send also writes a multi-line info log with page, scene
     * and args.
     */
    public static boolean debugLog = true;

    /**
     * Used as a LIFO stack: push and pop work at the head, and peek reads the most recently viewed
     * page.
     */
    private static final Deque<IBaseTrack> pageQ = new ArrayDeque<>();

    /**
     * Guards pageQ, since ArrayDeque is not thread-safe; pushes and pops take the write lock, and
     * reads take the read lock.
     */
    private static final ReentrantReadWriteLock pageLock = new ReentrantReadWriteLock();

    /**
     * 简化的组件点击事件上报
     *
     * @param elementName 元素名称
     */
    public static void trackClick(String elementName) {
        trackClick(elementName, null, null);
    }

    /**
     * 自己使用eventType时，则按照 按钮 曝光 等区分eventType
     *
     * @param elementName 事件名称
     * @param eventType   事件类型style
     * @param args        业务参数
     */
    public static void trackClick(String elementName, @Nullable String eventType, @Nullable Map<String, String> args) {
        // Page and scene are captured at call time, so a click sent after pageLeave reports the
        // page beneath the one that left.
        final String pageName = getPageName(getTrack());
        final String curScene = SceneManager.getInstance().getScene();
        UserTrackAdapter.sendUT(pageName, elementName, eventType, curScene, args);

        if (debugLog) {
            LogAdapter.i(TAG, "\n===trackClick===\n" + "elementName:" + elementName + "\npageName:" + pageName + "\nscene:" + curScene + "\nargs:" + args);
        }
    }

    /**
     * 简化的组件曝光事件上报
     *
     * @param elementName 元素名称
     */
    public static void trackExpo(String elementName) {
        trackExpo(elementName, null, null);
    }

    /**
     * 自己使用eventType时，则按照 按钮 曝光 等区分eventType
     *
     * @param elementName 事件名称
     * @param eventType   eventName
     * @param args        业务参数
     */
    public static void trackExpo(String elementName, @Nullable String eventType, @Nullable Map<String, String> args) {
        final String pageName = getPageName(getTrack());
        final String curScene = SceneManager.getInstance().getScene();

        UserTrackAdapter.setExposureEvent(pageName, elementName, eventType, curScene, args);

        if (debugLog) {
            LogAdapter.i(TAG, "\n===trackExpo===\n" + "elementName:" + elementName + "\npageName:" + pageName + "\nscene:" + curScene + "\nargs:" + args);
        }
    }

    /**
     * 简化的biz事件上报
     *
     * @param bizName bizName
     */
    public static void trackBiz(String bizName) {
        trackBiz(bizName, null);
    }

    /**
     * Unlike trackBiz, the event type here is supplied by the caller instead of the fixed biz
     * value.
     */
    public static void track(String arg1, @NonNull String eventType, @Nullable Map<String, String> args) {
        final String pageName = getPageName(getTrack());
        final String curScene = SceneManager.getInstance().getScene();
        UserTrackAdapter.sendCustomEvent(pageName, arg1, eventType, curScene, args);

        if (debugLog) {
            LogAdapter.i(TAG, "\n===track===\n" + "arg1:" + arg1 + "\neventType:" + eventType + "\npageName:" + pageName + "\nscene:" + curScene + "\nargs:" + args);
        }
    }

    /**
     * 终点事件biz打点
     *
     * @param bizName bizName
     * @param args    args
     */
    public static void trackBiz(String bizName, @Nullable Map<String, String> args) {
        final String pageName = getPageName(getTrack());
        final String curScene = SceneManager.getInstance().getScene();

        // Biz events are custom events whose event type is always biz.
        UserTrackAdapter.sendCustomEvent(pageName, bizName, EVENT_BIZ, curScene, args);

        if (debugLog) {
            LogAdapter.i(TAG, "\n===trackBiz===\n" + "bizName:" + bizName + "\npageName:" + pageName + "\nscene:" + curScene + "\nargs:" + args);
        }
    }

    /**
     * 简化的PageView上报，页面入栈
     *
     * @param page page
     * @param args args
     */
    public static void pageView(@NonNull IBaseTrack page, @Nullable Map<String, String> args) {
        pageLock.writeLock().lock();
        try {
            // The page is pushed before it is reported, so if pageAppear throws, the page stays on
            // the stack and a later pageLeave must still pop it.
            pageQ.push(page);
            UserTrackAdapter.pageAppear(page, page.getPageName(), false, args);

            if (debugLog) {
                LogAdapter.i(TAG, "\n===pageView===\n" + "pageName:" + page.getPageName());
            }
        } catch (Exception e) {
            LogAdapter.e(TAG, "pageView error", e);
        } finally {
            pageLock.writeLock().unlock();
        }
    }

    /**
     * 简化的PageLeave上报，页面出栈
     */
    public static void pageLeave() {
        pageLock.writeLock().lock();
        try {
            // Pops whatever page is on top, not a particular one, so pageView and pageLeave calls
            // must be paired in nested order. On an empty stack, pop throws
            // NoSuchElementException, which is caught and logged.
            IBaseTrack page = pageQ.pop();
            UserTrackAdapter.pageDisAppear(page);

            if (debugLog) {
                LogAdapter.i(TAG, "===pageLeave===\n" + "pageName:" + page.getPageName());
            }
        } catch (Exception e) {
            LogAdapter.e(TAG, "pageLeave error", e);
        } finally {
            pageLock.writeLock().unlock();
        }
    }

    /**
     * Returns the most recent page still open, or null when the stack is empty.
     */
    @Nullable
    public static IBaseTrack getTrack() {
        pageLock.readLock().lock();
        try {
            if (pageQ.isEmpty()) {
                return null;
            }
            return pageQ.peek();
        } catch (Exception e) {
            LogAdapter.e(TAG, "getTrack error", e);
        } finally {
            pageLock.readLock().unlock();
        }
        return null;
    }

    @NonNull
    private static String getPageName(@Nullable IBaseTrack page) {
        // Example: with no page pushed, getTrack returns null and events are sent with the page
        // name page_empty.
        return page != null ? page.getPageName() : ERROR_PAGE;
    }

    @NonNull
    public static String getCurPageName() {
        return getPageName(getTrack());
    }


}
