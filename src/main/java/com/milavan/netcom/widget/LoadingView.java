/*
 * Shows an overlay whose image spins endlessly while work is pending, and hides it on a tap or
 * when it leaves the window. show and hide both cancel any running rotation, so they can be called
 * again in any order.
 */
package com.milavan.netcom.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.milavan.station.netcom.R;

/**
 * 类LoadingView.java的实现描述：ViewLoading
 */

public class LoadingView extends FrameLayout {

    private ImageView imageView;
    /**
     * Holds the current rotation. It is replaced on every show, so only one animator is kept.
     */
    private ObjectAnimator animator;

    public LoadingView(@NonNull Context context) {
        this(context, null);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        // Any tap on the overlay dismisses it.
        setOnClickListener(view->hide());
        inflate(context, R.layout.loading_view, this);
        imageView = (ImageView) findViewById(R.id.progress_image);
    }

    public void show(){
        setVisibility(VISIBLE);
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // Makes one full turn from 0 to 360 degrees every 2000 ms and repeats until hide cancels
        // it.
        animator = getInfinitePropertyAnimation(imageView, "rotation", 0, 360, 2000);
        animator.start();
    }

    public void hide(){
        setVisibility(GONE);
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    private static ObjectAnimator getInfinitePropertyAnimation(
            @NonNull View target, @NonNull String propertyName,
            float start, float end, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, propertyName, start, end);
        animator.setDuration(duration);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        return animator;
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless animation when the view leaves the window.
        hide();
    }
}
