/*
 * Covers the dispatch queue library in several cases. DownloadImageThread loads an image over HTTP
 * and calls back on the main thread. Serial queues run tasks in order on one named thread. A
 * global queue runs a delayed async task. A Group wakes every waiter. RunQueueContext runs
 * main-queue work inline or posts it, depending on the calling thread. A delayed main-queue task
 * can be cancelled, and the global processor can be destroyed while a task is blocked. Tests that
 * touch the main queue advance Robolectric's main looper by hand; the rest wait on latches,
 * futures or joins with timeouts.
 */
package com.taobao.android.dispatchqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.milavan.commonlibrary.base.CommonLibraryApplication;
import com.milavan.netcom.utils.image.DownloadImageThread;
import com.sun.net.httpserver.HttpServer;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.dispatchqueue.queue.GlobalQueueProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DispatchQueueTest {

    @Test
    public void downloadImageThreadLoadsOnGlobalQueueAndAnswersOnUiThread() throws Exception {
        // A 4x3 RGB PNG encoded with ImageIO gives known dimensions to check on the decoded
        // Bitmap.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/a.png", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            // The content length is the exact PNG size, so the client can read the complete body.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        try {
            CommonLibraryApplication.applicationContext = RuntimeEnvironment.getApplication();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AtomicReference<Bitmap> got = new AtomicReference<>();
            AtomicReference<Thread> callbackThread = new AtomicReference<>();
            new DownloadImageThread(activity, "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png",
                    new DownloadImageThread.OnDownloadSuccess() {
                        @Override
                        public void success(Bitmap bitmapSync) {
                            callbackThread.set(Thread.currentThread());
                            got.set(bitmapSync);
                        }

                        @Override
                        public void fail(String message) {
                            callbackThread.set(Thread.currentThread());
                        }
                    }).start();
            // Loops for up to 10 seconds, idling the main looper between sleeps, because the
            // callback is posted there and runs only when the paused looper is idled.
            long end = System.currentTimeMillis() + 10000;
            while (callbackThread.get() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Both callbacks record their thread, so a failed download shows up as a null bitmap
            // rather than as a timeout.
            assertSame(Looper.getMainLooper().getThread(), callbackThread.get());
            assertNotNull(got.get());
            assertEquals(4, got.get().getWidth());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void serialQueueRunsInOrderOnOneThreadAndKnowsItself() throws Exception {
        Queue queue = DispatchUtil.createQueue("serial", QueueType.SERIAL);
        List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        List<String> threads = Collections.synchronizedList(new ArrayList<String>());
        for (int i = 0; i < 20; i++) {
            final int n = i;
            queue.async(() -> {
                order.add(n);
                threads.add(Thread.currentThread().getName());
            });
        }
        // sync blocks until its task runs, and on a serial queue it runs after the 20 earlier
        // async tasks, so all of them have finished when order is checked.
        Queue inside = queue.sync(new Callable<Queue>() {
            @Override
            public Queue call() {
                return DispatchUtil.getCurrentQueue();
            }
        });
        assertSame(queue, inside);
        assertEquals(20, order.size());
        for (int i = 0; i < 20; i++) {
            assertEquals(i, (int) order.get(i));
        }
        // All 20 tasks ran on a single thread whose name starts with the prefix plus the queue's
        // name.
        assertEquals(1, new java.util.HashSet<>(threads).size());
        assertTrue(threads.get(0).startsWith("Dispatch_Queue_serial"));
        // destroy waits up to a second and leaves the queue in the DESTROYED state.
        queue.destroy(1, TimeUnit.SECONDS);
        assertEquals(QueueState.DESTROYED, queue.getState());
    }

    @Test
    public void delayedTaskWaitsThenRunsOnItsQueue() throws Exception {
        Queue global = DispatchUtil.getGlobalQueue(GlobalQueuePriority.HIGH);
        long start = System.nanoTime();
        // Right after scheduling the future is not done. get returns the queue the task ran on,
        // and elapsed time of at least 150 ms shows the delay was kept.
        Future<Queue> future = global.async(DispatchUtil::getCurrentQueue, 150, TimeUnit.MILLISECONDS);
        assertFalse(future.isDone());
        assertEquals(global, future.get(5, TimeUnit.SECONDS));
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(150));
    }

    @Test
    public void lastLeaveWakesEveryWaitingThread() throws Exception {
        Group group = DispatchUtil.createGroup().enter();
        Thread first = new Thread(group::await);
        Thread second = new Thread(group::await);
        first.start();
        second.start();
        // The pause lets both threads reach await before leave, so the test covers waking waiters
        // that are already blocked after one enter and one leave.
        Thread.sleep(200);
        group.leave();
        first.join(5000);
        second.join(5000);
        assertFalse(first.isAlive() || second.isAlive());
    }

    @Test
    public void mainQueueContextRunsInlineOnMainAndPostsFromElsewhere() throws Exception {
        List<String> ran = new ArrayList<>();
        // Called on the main thread, the main-queue context runs the task at once.
        new RunQueueContext(DispatchUtil.getMainQueue()).run(() -> ran.add("inline"));
        assertEquals(1, ran.size());
        assertTrue(DispatchUtil.isMainQueue());

        CountDownLatch submitted = new CountDownLatch(1);
        Queue worker = DispatchUtil.createQueue("worker", 1);
        worker.async(() -> {
            // Called from the worker thread, the same call posts the task to the main looper
            // instead, so the list keeps one entry until idle() runs it.
            new RunQueueContext(DispatchUtil.getMainQueue()).run(() -> ran.add("posted"));
            submitted.countDown();
        });
        assertTrue(submitted.await(5, TimeUnit.SECONDS));
        assertEquals(1, ran.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("posted", ran.get(1));
    }

    @Test
    public void cancelledLooperTaskNeverRuns() {
        List<String> ran = new ArrayList<>();
        // Scheduled on the main queue with a 1 second delay and cancelled at once; idling past 2
        // seconds shows that it never runs.
        Future<Object> future = DispatchUtil.getMainQueue().async(() -> ran.add("x"), 1, TimeUnit.SECONDS);
        assertTrue(future.cancel(false));
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(ran.isEmpty());
        assertTrue(future.isCancelled());
    }

    @Test
    public void destroyEndsWhileBackgroundTaskRuns() throws Exception {
        // The processor is a singleton, so it is shared with the other tests in this run.
        GlobalQueueProcessor processor = GlobalQueueProcessor.getInstance();
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        AtomicReference<Thread> worker = new AtomicReference<>();
        processor.execute(() -> {
            worker.set(Thread.currentThread());
            started.countDown();
            try {
                release.await();
            } catch (InterruptedException ignore) {
            }
        }, GlobalQueuePriority.BACK_GROUND);
        assertTrue(started.await(5, TimeUnit.SECONDS));
        // destroy is called while the task is blocked on the release latch. The test then releases
        // the latch and expects the worker thread to end within 5 seconds.
        processor.destroy();
        Thread.sleep(200);
        release.countDown();
        worker.get().join(5000);
        assertFalse(worker.get().isAlive());
    }
}
