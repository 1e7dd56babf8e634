/*
 * Reports page-load milestones for hybrid pages (objects implementing ViewTracer.IPageContainer)
 * and for native pages, sending them through XoneReportHelper. onPageStart should run first for a
 * page object, because it stores the launch time and a business id in PageBizIdPool, and later
 * reports read both. onPageCreated then hooks ViewTracer's visibility tracking. Once visibility
 * resolves, native pages also get interactive tracking. Every milestone goes through
 * reportPageEvent, which builds a context map, sends a simple event and a full event, and only
 * then calls the caller's own listeners.
 */
package com.milavan.android.applaunchtracer.lib.xoneblm;

import android.net.Uri;
import android.view.View;

import com.milavan.android.applaunchtracer.ViewTracer;
import com.milavan.android.applaunchtracer.interactive.IPageInteractiveListener;
import com.milavan.android.applaunchtracer.lib.xoneblm.utils.XoneReportHelper;
import com.milavan.android.applaunchtracer.visible.IPageVisibleListener;

import java.util.HashMap;
import java.util.Map;

public class HybridPageTraceReporter {

    /**
     * Marks the start of a launch. A second call for the same object overwrites the stored launch
     * time and id, so costTime is measured again from the new moment.
     */
    public static <T> void onPageStart(T pageContainer) {

        String nodeCode;
        if (pageContainer instanceof ViewTracer.IPageContainer) {
            nodeCode = AppTracerConstants.NODE_HYBRID_PAGE_LAUNCHING;
        } else {
            nodeCode = AppTracerConstants.NODE_NATIVE_PAGE_LAUNCHING;
        }
        long launchTime = System.currentTimeMillis();
        PageBizIdPool.initPageBizId(pageContainer, launchTime);
        // isTimeOut is null here, so the launching event carries no isTimeOut key and is always
        // sent with the success code.
        reportPageEvent(nodeCode, pageContainer, null, launchTime);
    }

    /**
     * Same as the four-argument form with no caller listeners, so only the reports are sent.
     */
    public static <T> void onPageCreated(T pageContainer, View pageRootView) {
        onPageCreated(pageContainer, pageRootView, null, null);
    }

    /**
     * When the caller's listeners are non-null, they receive the same page object and time, but
     * only after this class has sent its report.
     */
    public static <T> void onPageCreated(T pageContainer, View pageRootView, final IPageVisibleListener<T> pageVisibleListener, final IPageInteractiveListener<T> interactiveListener) {
        ViewTracer.hookForVisible(pageContainer, pageRootView, new IPageVisibleListener<T>() {

            private String getVisibleNodeCode(T pageContainer) {
                if (pageContainer instanceof ViewTracer.IPageContainer) {
                    return AppTracerConstants.NODE_HYBRID_PAGE_VISIBLE;
                } else {
                    return AppTracerConstants.NODE_NATIVE_PAGE_VISIBLE;
                }
            }

            @Override
            public void onVisible(T pageContainerObj, long visibleTime) {
                // A visible result is reported with isTimeOut false.
                reportPageEvent(getVisibleNodeCode(pageContainerObj), pageContainerObj, false, visibleTime);
                // checkInteractive runs after both the visible result and the timeout, so
                // interactive tracking of a native page starts once visibility resolves either
                // way.
                checkInteractive(pageContainerObj, pageRootView);
                if (pageVisibleListener != null) {
                    pageVisibleListener.onVisible(pageContainerObj, visibleTime);
                }
            }

            @Override
            public void onTimeout(T pageContainerObj, long timeoutTime) {
                // A timeout is reported with isTimeOut true, which maps to EVENT_FAIL in
                // reportPageEventImpl.
                reportPageEvent(getVisibleNodeCode(pageContainerObj), pageContainerObj, true, timeoutTime);
                checkInteractive(pageContainerObj, pageRootView);
                if (pageVisibleListener != null) {
                    pageVisibleListener.onTimeout(pageContainerObj, timeoutTime);
                }
            }

            //native 页面，在这里关联 可交互监控功能
            private void checkInteractive(T pageContainerObj, View pageRootView) {
                // Only pages that do not implement IPageContainer get interactive tracking here.
                if (!(pageContainerObj instanceof ViewTracer.IPageContainer)) {
                    ViewTracer.hookForInteractive(pageContainerObj, pageRootView, new IPageInteractiveListener<T>() {
                        private String getInteractiveNodeCode(T pageContainer) {
                            if (pageContainer instanceof ViewTracer.IPageContainer) {
                                return AppTracerConstants.NODE_HYBRID_PAGE_INTERACTIVE;
                            } else {
                                return AppTracerConstants.NODE_NATIVE_PAGE_INTERACTIVE;
                            }
                        }

                        @Override
                        public void onInteractive(T pageContainerObj, long interactTime) {
                            reportPageEvent(getInteractiveNodeCode(pageContainerObj), pageContainerObj, false, interactTime);
                            if (interactiveListener != null) {
                                interactiveListener.onInteractive(pageContainerObj, interactTime);
                            }
                        }

                        @Override
                        public void onTimeout(T pageContainerObj, long timeoutTime) {
                            reportPageEvent(getInteractiveNodeCode(pageContainerObj), pageContainerObj, true, timeoutTime);
                            if (interactiveListener != null) {
                                interactiveListener.onTimeout(pageContainerObj, timeoutTime);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Any exception thrown while building or sending the report is printed and dropped, so tracing
     * does not throw into the caller.
     */
    private static <T> void reportPageEvent(String nodeCode, T pageContainer, Boolean isTimeOut, long timeMills) {
        try {
            reportPageEventImpl(nodeCode, pageContainer, isTimeOut, timeMills);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static <T> void reportPageEventImpl(String nodeCode, T pageContainer, Boolean isTimeOut, long timeMills) {

        boolean isHybrid = (pageContainer instanceof ViewTracer.IPageContainer);
        String chainCode;
        if (isHybrid) {
            chainCode = AppTracerConstants.CHAIN_HYBRID_PAGE_LOAD;
        } else {
            chainCode = AppTracerConstants.CHAIN_NATIVE_PAGE_LOAD;
        }

        // pageID starts as the container's simple class name. It is replaced by the URI path only
        // for a hybrid page with a non-null loading URI.
        String pageId = pageContainer.getClass().getSimpleName();
        Map<String, Object> context = new HashMap<>();
        if (isHybrid) {
            Uri uri = ((ViewTracer.IPageContainer) pageContainer).getLoadingUri();
            if (uri != null) {
                String loadingScheme = uri.getScheme();
                String loadingHost = uri.getHost();
                String loadingPath = uri.getPath();
                // Uri.getPath can return null (for example for opaque URIs), in which case pageID
                // is stored as null.
                pageId = loadingPath;

                //hybrid页面仅记录hybrid相关信息。native页面记录页面相关信息。
                context.put("loadingScheme", loadingScheme);
                context.put("loadingHost", loadingHost);
                context.put("loadingPath", loadingPath);
                context.put("loadingUrl", uri.toString());
            }
        }
        context.put("pageID", pageId);
        context.put("timeMills", timeMills);
        if (isTimeOut != null) {
            context.put("isTimeOut", isTimeOut);
        }
        // A launch time exists only if onPageStart ran for this same object and the weak map still
        // holds it. For example, launch 1000 and visible 1850 give costTime 850.
        Long launchTime = PageBizIdPool.getLaunchTime(pageContainer);
        if (launchTime != null) {
            context.put("launchTime", launchTime);
            context.put("costTime", timeMills - launchTime);
        }
        context.put("isActivityContainer", "false");
        context.put("pageContainerClass", pageContainer.getClass().getName());

        String eventNodeCode;
        // Only an explicit true selects EVENT_FAIL. Both null (the launching event) and false take
        // the success code.
        if (isTimeOut != null && isTimeOut) {
            eventNodeCode = AppTracerConstants.EVENT_FAIL;
        } else {
            eventNodeCode = "NODE_EVENT_SUCCESS_CODE";
        }

        XoneReportHelper.i(chainCode, nodeCode);// 简单埋点
        // The biz id from the pool ties together all milestones of one page launch. The traceId is
        // passed as null.
        XoneReportHelper.o(chainCode, nodeCode, PageBizIdPool.getPageBizId(pageContainer), null, eventNodeCode, context); //全量埋点
    }

}
