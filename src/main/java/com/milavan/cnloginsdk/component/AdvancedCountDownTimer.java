/*
 * Counts down on the main thread. On each interval a posted runnable takes one interval off the
 * remaining time, then either calls onTick and reposts itself or calls finish once nothing is
 * left. Pause keeps the remaining time and cancel zeroes it. Start always cancels first and begins
 * again from the full total.
 */
package com.milavan.cnloginsdk.component;

import android.os.Handler;
import android.os.Looper;

/** A count-down timer that ticks every interval until the total time is used up, and can pause and resume. */
public abstract class AdvancedCountDownTimer {
    private final long totalTime;
    private final long intervalTime;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long remaining;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Example: total 3000 and interval 1000 give two onTick calls, at 2000 and 1000 left.
            // Finish comes at the third tick, so finish takes the place of a last onTick.
            remaining -= intervalTime;
            if (remaining <= 0) {
                running = false;
                finish();
                return;
            }
            onTick();
            handler.postDelayed(this, intervalTime);
        }
    };

    public AdvancedCountDownTimer(long totalTime, long intervalTime) {
        this.totalTime = totalTime;
        this.intervalTime = intervalTime;
    }

    public void start() {
        cancel();
        remaining = totalTime;
        running = true;
        handler.postDelayed(tick, intervalTime);
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        if (!running && remaining > 0) {
            running = true;
            handler.postDelayed(tick, intervalTime);
        }
    }

    public void cancel() {
        running = false;
        remaining = 0;
        handler.removeCallbacks(tick);
    }

    public abstract void onTick();

    public abstract void finish();
}
