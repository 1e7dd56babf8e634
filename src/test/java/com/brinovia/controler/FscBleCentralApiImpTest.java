/*
 * Tests the BLE central implementation against Robolectric's Bluetooth shadows: scan-record
 * parsing, connect and service discovery, splitting sends into packets, an auth write on an
 * encrypted link, reconnect on status 133, a peer disconnect, and indication subscription. setUp
 * builds the api with one callback object that records into this class's fields, which the tests
 * then read. Most tests go through connectWithService, which adds a discoverable service to the
 * shadow GATT and simulates the connection; they then advance the main looper so the api's posted
 * steps run. Several fields of the api are read or set directly.
 */
package com.brinovia.controler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import com.brinovia.bean.BluetoothDeviceWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FscBleCentralApiImpTest {
    /**
     * One fixed address, used both for getRemoteDevice in the scan test and for connect.
     */
    private static final String ADDRESS = "11:22:33:44:55:66";

    private final List<BluetoothDeviceWrapper> found = new ArrayList<>();
    /**
     * Filled from sendPacketProgress with the shadow GATT's latest written bytes, one entry per
     * progress call; cloned so each record is its own copy.
     */
    private final List<byte[]> written = new ArrayList<>();
    private final List<byte[]> received = new ArrayList<>();
    /**
     * Counted down once a progress call reports 100%, so it covers one complete send.
     */
    private final CountDownLatch sent = new CountDownLatch(1);
    private int connectedCalls;
    private int disconnectedCalls;
    private BluetoothDevice disconnectedDevice;
    private FscBleCentralApiImp api;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the scan and connect permissions so the api's Bluetooth calls are not refused on
        // permission checks.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        api = new FscBleCentralApiImp(app, new BleCentralCallbacks() {
            public void blePeripheralFound(BluetoothDeviceWrapper device, int rssi, byte[] scanRecord) {
                found.add(device);
            }

            public void blePeripheralConnected(BluetoothGatt gatt, BluetoothDevice device) {
                connectedCalls++;
            }

            public void blePeripheralDisonnected(BluetoothGatt gatt, BluetoothDevice device) {
                disconnectedCalls++;
                disconnectedDevice = device;
            }

            public void sendPacketProgress(BluetoothDevice device, int percentage, byte[] packet) {
                // The 1200-byte send test expects exactly three entries, so each packet written
                // must produce one progress call.
                byte[] last = shadowOf(api.gatt).getLatestWrittenBytes();
                if (last != null) {
                    written.add(last.clone());
                }
                if (percentage == 100) {
                    sent.countDown();
                }
            }

            public void packetReceived(BluetoothDevice device, byte[] data) {
                received.add(data);
            }
        });
    }

    @After
    public void tearDown() {
        // Clears the api's sendRunning flag after every test so a send begun by one test is not
        // left flagged as running.
        api.sendRunning = false;
    }

    @Test
    public void scanRecordIsParsedIntoDevice() {
        // The idle lets the scan register its LE callback; getSingleLeScanCallback then needs
        // exactly one registered callback.
        api.startScan();
        shadowOf(Looper.getMainLooper()).idle();
        // Length-prefixed AD structures: flags, the complete name "Locker", then 26 bytes of
        // manufacturer data with the iBeacon prefix, a 16-byte UUID, major 0x00 0x0A = 10, minor
        // 0x01 0x02 = 258 and signed tx byte 0xC5 = -59.
        byte[] record = {
                0x02, 0x01, 0x06,
                0x07, 0x09, 'L', 'o', 'c', 'k', 'e', 'r',
                0x1A, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15,
                (byte) 0xE2, (byte) 0xC5, 0x6D, (byte) 0xB5, (byte) 0xDF, (byte) 0xFB, 0x48, (byte) 0xD2,
                (byte) 0xB0, 0x60, (byte) 0xD0, (byte) 0xF5, (byte) 0xA7, 0x10, (byte) 0x96, (byte) 0xE0,
                0x00, 0x0A, 0x01, 0x02, (byte) 0xC5};

        shadowOf(api.adapter).getSingleLeScanCallback()
                .onLeScan(api.adapter.getRemoteDevice(ADDRESS), -61, record);

        assertEquals(1, found.size());
        BluetoothDeviceWrapper device = found.get(0);
        assertEquals(ADDRESS, device.getAddress());
        assertEquals(-61, device.getRssi());
        assertEquals("Locker", device.getName());
        // advData is the raw record as hex, so its first ten characters are the first five bytes
        // 02 01 06 07 09.
        assertEquals("0201060709", device.getAdvData().substring(0, 10));
        assertEquals("e2c56db5-dffb-48d2-b060-d0f5a71096e0", device.getiBeacon().uuid);
        assertEquals(10, device.getiBeacon().major);
        assertEquals(258, device.getiBeacon().minor);
        assertEquals(-59, device.getiBeacon().txPower);
        // The record has no AltBeacon or Eddystone structure, so both come back null.
        assertNull(device.getAltBeacon());
        assertNull(device.getgBeacon());
    }

    @Test
    public void connectSplitsDataIntoMtuPacketsAndHandsOnNotifications() throws Exception {
        // Index 1 is the notify characteristic, because connectWithService adds it after the write
        // characteristic it returns.
        BluetoothGattCharacteristic notify = connectWithService().getService().getCharacteristics().get(1);
        // 500 ms of main-looper time lets the connect, discovery and subscription steps that the
        // api posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, connectedCalls);
        assertEquals(509, api.payloadSize);

        // 1200 bytes at 509 per packet split as 509 + 509 + 182, hence the three packets asserted
        // below.
        byte[] data = new byte[1200];
        new Random(7).nextBytes(data);
        assertTrue(api.send(data));
        // The send completes off the test thread, so the test waits up to 5 s for the 100%
        // progress call.
        assertTrue(sent.await(5, TimeUnit.SECONDS));

        assertEquals(3, written.size());
        assertEquals(509, written.get(0).length);
        assertEquals(182, written.get(2).length);
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (byte[] packet : written) {
            joined.write(packet);
        }
        // Joining the packets in write order must give back the original bytes, so order is kept
        // and nothing is lost.
        assertArrayEquals(data, joined.toByteArray());

        notify.setValue(new byte[]{1, 2, 3});
        // Invokes the api's own GATT callback directly, as the stack would on a notification, and
        // expects packetReceived to get the value.
        api.bleCallback.onCharacteristicChanged(api.gatt, notify, notify.getValue());
        assertArrayEquals(new byte[]{1, 2, 3}, received.get(0));
    }

    @Test
    public void encryptedLinkWritesAuthThenQueuedDataInPayloadSizedPackets() throws Exception {
        byte[] auth = {9, 8, 7, 6};
        // The auth bytes are set before connecting.
        api.setEncryptInfo(auth);
        connectWithService();
        List<byte[]> writes = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Replaces the GATT callback with one that records each written value, so the api's own
        // callback and the sent latch are not used here; the test polls instead.
        shadowOf(api.gatt).setGattCallback(new android.bluetooth.BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
                writes.add(c.getValue().clone());
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        byte[] data = new byte[1200];
        new Random(5).nextBytes(data);
        assertTrue(api.send(data));
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        // Polls up to 3000 × 10 ms = 30 s until 4 auth bytes + 1200 data bytes = 1204 have been
        // written, rebuilding the join from the CopyOnWriteArrayList each pass.
        for (int i = 0; i < 3000 && joined.size() < auth.length + data.length; i++) {
            Thread.sleep(10);
            joined.reset();
            for (byte[] packet : writes) {
                assertTrue(packet.length <= 509);
                joined.write(packet);
            }
        }
        // The auth bytes must be a write of their own, the first one, with the data following.
        assertArrayEquals(auth, writes.get(0));
        byte[] all = joined.toByteArray();
        assertArrayEquals(data, java.util.Arrays.copyOfRange(all, auth.length, all.length));
    }

    @Test
    public void status133ReconnectsUntilRetriesRunOut() {
        api.connect(ADDRESS);
        BluetoothDevice device = api.mBluetoothDevice;
        // Feeds status 133 disconnects until the disconnect callback fires, at most 20 rounds;
        // each idle runs the reconnect the api posts.
        for (int i = 0; i < 20 && disconnectedCalls == 0; i++) {
            api.bleCallback.onConnectionStateChange(api.gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, disconnectedCalls);
        // One GATT from the first connect plus eleven from reconnects: the api retries 11 times
        // before reporting the disconnect once.
        assertEquals(1 + 11, shadowOf(device).getBluetoothGatts().size());
        // The test expects connectStatus to end at 120 once the retries run out.
        assertEquals(120, api.connectStatus);
    }

    @Test
    public void peripheralDisconnectHandsTheDeviceToTheCallback() {
        api.connect(ADDRESS);
        BluetoothDevice device = api.mBluetoothDevice;

        // A disconnect with GATT_SUCCESS is reported at once, with no reconnect attempts.
        api.bleCallback.onConnectionStateChange(api.gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);

        assertEquals(1, disconnectedCalls);
        assertEquals(device, disconnectedDevice);
        // The device reference is cleared once the disconnect is reported.
        assertNull(api.mBluetoothDevice);
    }

    @Test
    public void indicateOnlyCharacteristicIsSubscribedWithIndications() {
        BluetoothGattCharacteristic indicate = connectWithService(BluetoothGattCharacteristic.PROPERTY_INDICATE)
                .getService().getCharacteristics().get(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // With indicate as the only property, the configuration descriptor must hold the
        // enable-indication value rather than enable-notification.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, indicate.getDescriptors().get(0).getValue());
    }

    /**
     * Default setup uses a notify characteristic.
     */
    private BluetoothGattCharacteristic connectWithService() {
        return connectWithService(BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    }

    /** Connects to a peripheral with one service: a write-without-response and a notify (or indicate) characteristic. */
    private BluetoothGattCharacteristic connectWithService(int notifyProperty) {
        // Random UUIDs for service and characteristics, so the tests depend on the api finding
        // them without fixed UUIDs.
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(),
                notifyProperty, BluetoothGattCharacteristic.PERMISSION_READ);
        // 0x2902 is the standard Client Characteristic Configuration descriptor, which gets the
        // notify or indicate enable value.
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);

        // connect creates the GATT whose shadow is set up next; the service is added before
        // notifyConnection so discovery can find it.
        assertTrue(api.connect(ADDRESS));
        shadowOf(api.gatt).addDiscoverableService(service);
        shadowOf(api.gatt).notifyConnection(ADDRESS);
        return write;
    }
}
