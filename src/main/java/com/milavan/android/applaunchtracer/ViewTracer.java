/*
 * Chooses a monitor to watch when a page becomes visible or interactive and returns it as a
 * Disposable. Pages that implement IPageContainer get the hybrid monitor; others get the native
 * one, which needs an Activity. Interactivity is always watched by the native monitor.
 */
package com.milavan.android.applaunchtracer;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.milavan.android.applaunchtracer.interactive.IPageInteractiveListener;
import com.milavan.android.applaunchtracer.interactive.NativePageInteractiveMonitor;
import com.milavan.android.applaunchtracer.visible.HybridPageContainerVisibilityMonitor;
import com.milavan.android.applaunchtracer.visible.IPageVisibleListener;
import com.milavan.android.applaunchtracer.visible.NativePageVisibilityMonitor;

/**
 * 页面可见、可交互的监听入口：H5容器页面由容器的加载回调判断可见，原生页面由视图绘制判断
 */
public class ViewTracer {

    /**
     * Limits handed to the monitors; AppLaunchTracer also uses the interactive one for its
     * smooth-interaction monitor.
     */
    public static final long VISIBLE_TIMEOUT = 10 * 1000;
    public static final long INTERACTIVE_TIMEOUT = 20 * 1000;

    /**
     * 承载H5页面的容器
     */
    public interface IPageContainer {
        /**
         * 正在加载的页面地址，没有时为null
         */
        Uri getLoadingUri();

        /**
         * 设置（null为清除）页面加载回调，容器在加载进度、成功、失败时回调它
         */
        void setOnLoadingListener(IContentPageLoadingListener listener);
    }

    public interface IContentPageLoadingListener {
        void onProgress(int progress, int maxProgress);

        void onLoadingSuccess();

        void onLoadingFail();
    }

    @SuppressWarnings("unchecked")
    public static <T> Disposable hookForVisible(T pageContainer, View pageRootView, IPageVisibleListener<T> listener) {
        if (pageContainer instanceof IPageContainer) {
            // The cast of the listener is unchecked but holds because T is an IPageContainer in
            // this branch.
            return new HybridPageContainerVisibilityMonitor<>((IPageContainer) pageContainer, VISIBLE_TIMEOUT,
                    (IPageVisibleListener<IPageContainer>) listener).startTracing();
        }
        // When the page is not an Activity, the root view's context must be one, or the cast
        // throws ClassCastException.
        Activity activity = pageContainer instanceof Activity ? (Activity) pageContainer : (Activity) pageRootView.getContext();
        return new NativePageVisibilityMonitor<>(activity, pageContainer, pageRootView, VISIBLE_TIMEOUT, listener).startTracing();
    }

    public static <T> Disposable hookForInteractive(T pageContainer, View pageRootView, IPageInteractiveListener<T> listener) {
        // Used for hybrid containers too; only visibility has a hybrid path.
        return new NativePageInteractiveMonitor<>(pageContainer, pageRootView, INTERACTIVE_TIMEOUT, listener).startTracing();
    }
}
