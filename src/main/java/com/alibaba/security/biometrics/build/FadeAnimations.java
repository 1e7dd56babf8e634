/*
 * Fades views in from fully transparent to opaque over 500 ms with an AlphaAnimation. fadeIn runs
 * the animation and passes its events to a caller's listener, while showWithFade also makes the
 * view visible and swallows any error.
 */
package com.alibaba.security.biometrics.build;

import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 渐显动画
 *
 */
public final class FadeAnimations {

    private static void fadeIn(final View view, final Animation.AnimationListener listener) {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        // Fill before and after hold alpha at 0 until the start and at 1 once it ends, so the view
        // does not jump back to its prior look.
        animation.setFillBefore(true);
        animation.setFillAfter(true);
        animation.setDuration(500);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    private static void showWithFade(final View view) {
        try {
            // Older platforms skip the animation and show the view at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                view.setVisibility(View.VISIBLE);
                view.setAlpha(1);
            } else {
                final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setFillBefore(true);
                animation.setFillAfter(true);
                animation.setDuration(500);
                final Animation.AnimationListener listener = null;
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Setting visibility when the animation starts lets a hidden view appear
                        // while it is still transparent.
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            view.setAlpha(1);
                        }
                        // Clearing the animation removes the fill-after hold, so the view's own
                        // alpha of 1 keeps it opaque afterwards.
                        view.clearAnimation();
                        if (listener != null) {
                            listener.onAnimationEnd(animation);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                view.startAnimation(animation);
            }
        } catch (Throwable t) {
        }
    }
}
