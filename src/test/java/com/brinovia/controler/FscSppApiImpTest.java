/*
 * Tests the classic Bluetooth SPP implementation by taking the shadow of an RFCOMM socket from the
 * remote device and controlling that socket's streams and connect behaviour. One test routes the
 * socket's output into a pipe, reads it on another thread and checks that a send arrives whole in
 * bounded chunks. The other blocks connect past the timeout and checks the reported status and
 * disconnect. Callbacks come from the api's own threads, so the test waits on latches and records
 * into a thread-safe list.
 */
package com.brinovia.controler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FscSppApiImpTest {
    private static final String ADDRESS = "11:22:33:44:55:77";

    /**
     * Latches let the test thread wait for callbacks raised on the api's worker threads.
     */
    private final CountDownLatch connected = new CountDownLatch(1);
    private final CountDownLatch disconnected = new CountDownLatch(1);
    private final List<Integer> progress = new CopyOnWriteArrayList<>();
    private FscSppApiImp spp;
    private ShadowBluetoothSocket socket;

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        spp = new FscSppApiImp(app, new SppCallbacks() {
            public void sppConnected(BluetoothDevice device) {
                connected.countDown();
            }

            public void sppDisconnected(BluetoothDevice device) {
                disconnected.countDown();
            }

            public void connectProgressUpdate(BluetoothDevice device, int status) {
                progress.add(status);
            }

            public void sendPacketProgress(BluetoothDevice device, int percentage, byte[] packet) {
            }
        });
        // The peer's end: the socket that the device hands out for the SPP service record.
        BluetoothSocket peerSocket = spp.adapter.getRemoteDevice(ADDRESS).createRfcommSocketToServiceRecord(UUID.randomUUID());
        // The shadow is kept so tests can swap its output stream or block its connect.
        socket = shadowOf(peerSocket);
    }

    @After
    public void tearDown() {
        // Disconnects after each test so no connection or worker is left open.
        spp.disconnect();
    }

    @Test
    public void sendWritesAllChunks() throws Exception {
        List<Integer> writes = new CopyOnWriteArrayList<>();
        // The pipe holds 8192 bytes, more than the 5000 sent, so the api's writes never block even
        // before the reader starts.
        PipedInputStream peer = new PipedInputStream(8192);
        socket.setOutputStream(new PipedOutputStream(peer) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // Zero-length writes are not counted, so only real chunks are counted.
                if (len > 0) {
                    writes.add(len);
                }
                super.write(b, off, len);
            }
        });
        assertTrue(spp.connect(ADDRESS));
        assertTrue(connected.await(5, TimeUnit.SECONDS));

        byte[] data = new byte[5000];
        new Random(3).nextBytes(data);
        assertTrue(spp.send(data));
        // Reads on its own thread; readFully blocks until all 5000 bytes arrive, and the get below
        // waits at most 5 s.
        Future<byte[]> read = Executors.newSingleThreadExecutor().submit(() -> {
            byte[] got = new byte[data.length];
            new DataInputStream(peer).readFully(got);
            return got;
        });

        assertArrayEquals(data, read.get(5, TimeUnit.SECONDS));
        // 5000 bytes in chunks of at most 2000 needs at least three writes, for example 2000 +
        // 2000 + 1000.
        assertTrue(writes.size() >= 3);
        for (int len : writes) {
            assertTrue(len <= 2000);
        }
    }

    @Test
    public void connectThatHangsTimesOut() throws Exception {
        // Makes the socket's connect hang until it is unblocked.
        socket.blockConnect();
        spp.connect(ADDRESS);
        // Advances main-looper time by CONNECT_TIMEOUT_MS so the api's connect timeout fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FscSppApiImp.CONNECT_TIMEOUT_MS));

        // The first status reported after the timeout is expected to be 3.
        assertEquals(3, (int) progress.get(0));
        socket.unblockConnect();
        // Once unblocked, the disconnect callback fires, sppConnected never does, and sending is
        // refused.
        assertTrue(disconnected.await(5, TimeUnit.SECONDS));
        assertEquals(1, connected.getCount());
        assertEquals(false, spp.send(new byte[]{1}));
    }
}
