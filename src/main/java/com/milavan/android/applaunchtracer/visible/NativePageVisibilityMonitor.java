/*
 * Judges that a native page has rendered by polling its layout on the main thread. startTracing
 * records the time of each draw of the page root's view tree and adds a full-size empty TextView
 * to the activity's decor view. Every 300 ms it checks whether the content and that TextView fill
 * the content area, or whether no draw has happened for more than 3 seconds. Success reports
 * onVisible with the last draw time, while a separate timeout runnable reports onTimeout. Both
 * paths, and the returned Disposable, remove the draw listener and the TextView.
 */
package com.milavan.android.applaunchtracer.visible;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavan.android.applaunchtracer.Disposable;
import com.milavan.android.applaunchtracer.GlobalHandler;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class NativePageVisibilityMonitor<T> extends AbstractPageVisibleMonitor<T> {

    /**
     * Polling period between visibility checks, in milliseconds.
     */
    private final int interval = 300;
    /**
     * Cast to ViewGroup when the TextView is added and removed, so the decor view must be a
     * ViewGroup.
     */
    private final View decorView;
    private final View view;

    public NativePageVisibilityMonitor(Activity activity, T pageObj, View pageRootView, long timeOut, IPageVisibleListener<T> pageVisibleListener) {
        super(pageObj, timeOut, pageVisibleListener);
        this.decorView = activity.getWindow().getDecorView();
        this.view = pageRootView;
    }

    @Override
    public Disposable startTracing() {
        // This TextView is a probe. Its layout params are match-parent (-1, -1), and condition2
        // waits for its measured size to nearly reach the content area.
        TextView tvEmpty = new TextView(view.getContext());
        tvEmpty.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

        final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        // Starts at the tracing start time and is updated on every draw, so condition3 can pass
        // even if the view never draws.
        final AtomicLong lastOnDraw = new AtomicLong(System.currentTimeMillis());

        // Held in references so that the check runnable, created before the listener and the
        // timeout runnable, can remove them.
        final AtomicReference<ViewTreeObserver.OnDrawListener> listenerRef = new AtomicReference<>(null);
        final AtomicReference<Runnable> timeoutRunnableRef = new AtomicReference<>(null);

        final Runnable onVisibleCheck = new Runnable() {
            // Whether the previous check found the view attached.
            private boolean isAttachToWindow = false;
            @Override
            public void run() {
                //页面结束可以自动调用
                boolean isGone = (view.getContext() instanceof Activity) && ((Activity) view.getContext()).getWindow() == null;

                boolean lastStat = this.isAttachToWindow;
                this.isAttachToWindow = true;
                if (isGone) {
                    this.isAttachToWindow = false;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    this.isAttachToWindow = view.isAttachedToWindow();
                }
                // If the view was never attached, the check keeps waiting through
                // view.postDelayed. Otherwise it finishes when the view has detached since the
                // last check or checkVisible passes, and if neither holds it polls again on the
                // main handler.
                if (lastStat || this.isAttachToWindow) {
                    if (!this.isAttachToWindow || checkVisible()) {
                        view.getViewTreeObserver().removeOnDrawListener(listenerRef.get());
                        GlobalHandler.getMainThreadHandler().removeCallbacks(timeoutRunnableRef.get());
                        ((ViewGroup) decorView).removeView(tvEmpty);
                        // The reported time is the last draw, not the current time. For example, a
                        // last draw at 1200 and a check at 1500 report 1200.
                        pageVisibleListener.onVisible(pageObj, lastOnDraw.get());
                    } else {
                        GlobalHandler.getMainThreadHandler().postDelayed(this, interval);
                    }
                } else {
                    view.postDelayed(this, interval);
                }
            }
            private boolean checkVisible() {
                // The first child of the activity's content frame is treated as the page content.
                ViewGroup container = decorView.findViewById(android.R.id.content);
                if (container == null || container.getChildCount() == 0){
                    return false;
                }
                View contentView = container.getChildAt(0);
                // Inner size of the container. For example, 1080x1920 with zero padding gives 1080
                // by 1920.
                long actualMeasuredWidth = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
                long actualMeasuredHeight = container.getHeight() - container.getPaddingTop() - container.getPaddingBottom();

                // The content child must exceed 80% of the inner size in both dimensions: more
                // than 864 wide and more than 1536 tall in that example.
                final boolean condition1 =  (contentView.getWidth() > 0 && contentView.getHeight() > 0 && container.getWidth() > 0 && container.getHeight() > 0)
                        && (contentView.getWidth() > actualMeasuredWidth *0.8 && contentView.getHeight() > actualMeasuredHeight *0.8);
                // The probe TextView must exceed 95% of the inner size: more than 1026 wide and
                // more than 1824 tall in that example.
                boolean condition2 = (tvEmpty.getWidth() > 0 && tvEmpty.getWidth() > 0 && actualMeasuredWidth > 0 && actualMeasuredHeight > 0) && (tvEmpty.getWidth() > actualMeasuredWidth * 0.95 &&tvEmpty.getHeight() > actualMeasuredHeight * 0.95);

                // 最大 3S 间隔的绘制，认为视图已经可见
                boolean condition3 = ((lastOnDraw.get() != 0L) && (System.currentTimeMillis() - lastOnDraw.get() > 3000));
                // Passes when both layout tests hold, or when drawing has been idle for more than
                // 3000 ms.
                return  (condition2 && condition1) || condition3 ;
            }
        };

        Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                GlobalHandler.getMainThreadHandler().removeCallbacks(this);
                view.getViewTreeObserver().removeOnDrawListener(listenerRef.get());
                view.removeCallbacks(onVisibleCheck);
                GlobalHandler.getMainThreadHandler().removeCallbacks(onVisibleCheck);
                ((ViewGroup) decorView).removeView(tvEmpty);
                // The timeout is reported with the current time.
                pageVisibleListener.onTimeout(pageObj, System.currentTimeMillis());
            }
        };

        ViewTreeObserver.OnDrawListener listener = () -> {
            lastOnDraw.set(System.currentTimeMillis());
        };

        listenerRef.set(listener);
        timeoutRunnableRef.set(timeoutRunnable);

        viewTreeObserver.addOnDrawListener(listener);
        // Posted on the main handler with timeOut as its delay in milliseconds.
        GlobalHandler.getMainThreadHandler().postDelayed(timeoutRunnable, timeOut);
        // The first check runs after one interval, posted through the view itself.
        view.postDelayed(onVisibleCheck, interval);
        ((ViewGroup) decorView).addView(tvEmpty, -1);

        // Cancels every pending runnable and removes the listener and the probe without calling
        // the page listener.
        return () -> {
            GlobalHandler.getMainThreadHandler().removeCallbacks(timeoutRunnable);
            view.getViewTreeObserver().removeOnDrawListener(listener);
            view.removeCallbacks(onVisibleCheck);
            GlobalHandler.getMainThreadHandler().removeCallbacks(onVisibleCheck);
            ((ViewGroup) decorView).removeView(tvEmpty);
        };
    }

}
