/*
 * Checks the Coordinator singleton's ways of running work: postTask on a thread other than the
 * test's main thread, postUiTask through the main looper, and queueTask with an optional delay
 * together with cancelTask. Robolectric's paused main looper lets the test observe UI and queued
 * tasks before and after the looper is advanced by hand.
 */
package com.milavan.wireless.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CoordinatorTest {

    @Test
    public void poolTaskRunsOffTheMainThreadAndUiTaskOnIt() throws Exception {
        final Thread main = Thread.currentThread();
        // Slot 0 records the pool task's thread, and slot 1 records the UI task's thread.
        final Thread[] ran = new Thread[2];
        final CountDownLatch done = new CountDownLatch(1);
        Coordinator.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                ran[0] = Thread.currentThread();
                done.countDown();
            }
        });
        // The latch bounds the wait to 5 seconds and makes the write to ran[0] visible to this
        // thread.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotSame(main, ran[0]);

        Coordinator.getInstance().postUiTask(new Runnable() {
            @Override
            public void run() {
                ran[1] = Thread.currentThread();
            }
        });
        // Still null, because the UI task is only queued on the paused main looper until idle()
        // runs it on this same thread.
        assertEquals(null, ran[1]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main, ran[1]);
    }

    @Test
    public void queuedTasksRunInOrderAndACancelledOneNever() throws Exception {
        final List<String> order = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        TaggedRunnable cancelled = new TaggedRunnable("cancelled") {
            @Override
            public void run() {
                order.add(mTag);
            }
        };
        Coordinator coordinator = Coordinator.getInstance();
        // Queued first with a 200 ms delay and cancelled before any clock advance, so it must
        // never run.
        coordinator.queueTask(cancelled, 200);
        for (final String tag : new String[]{"a", "b", "c"}) {
            coordinator.queueTask(new TaggedRunnable(tag) {
                @Override
                public void run() {
                    order.add(mTag);
                }
            });
        }
        coordinator.cancelTask(cancelled);
        // Advances the main looper by a second, well past the 200 ms delay, so the cancelled task
        // would have fired if it were still pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // This last task releases the latch when it runs, so the order check that follows sees a,
        // b and c already recorded in submission order.
        coordinator.queueTask(new TaggedRunnable("last") {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("[a, b, c]", order.toString());
        assertFalse(order.contains("cancelled"));
    }
}
