/*
 * Runs one BLE link at a time for the app's callbacks. Scan start, restart and disconnect are
 * posted to a main-looper handler, and restartScan posts refreshTask again every SCAN_REFRESH_MS
 * while scanning is on. After connect, startServiceDiscovery, initGattService, setupStreams and
 * startPacketSending must run in that order, each using what the one before set up. The last of
 * these posts the authentication write and starts a thread that drains the static queue in
 * BrinoviaUtil. Link state sits in volatile fields read across threads, writeData serializes
 * writes on the instance lock, and cleanupConnection resets the per-link fields.
 */
package com.brinovia.controler;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brinovia.util.BrinoviaUtil;
import com.brinovia.util.FileUtil;

import java.util.UUID;

/** BLE central: scans (with beacon parsing), connects, sends data in MTU-sized packets and hands on notified data. */
public class FscBleCentralApiImp {
    private static final String TAG = "FscBleCentralApiImp";
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * The largest MTU requested. payloadSize starts at 20 bytes, the payload of the default
     * 23-byte ATT MTU.
     */
    private static final int MTU_REQUEST = 512;
    private static final long SCAN_REFRESH_MS = 30000;
    /**
     * writeData makes up to 100 attempts 5 ms apart, so one packet waits at most about half a
     * second for the stack to accept it.
     */
    private static final int WRITE_TRIES = 100;

    /**
     * Static, so every instance shares the application context of the most recently constructed
     * one.
     */
    static Context context;

    final Handler sHandler = new Handler(Looper.getMainLooper(), new MessageHandlerCallback(this));
    final BluetoothAdapter adapter;
    final BleScanCallback scanCallback = new BleScanCallback(this);
    final GattCallback bleCallback = new GattCallback(this);
    final BleRefreshRunnable refreshTask = new BleRefreshRunnable(this);

    BleCentralCallbacks mUiCallback;
    BleCentralCallbacks peripheralListener;
    byte[] mEncryptInfo;
    volatile BluetoothDevice mBluetoothDevice;
    volatile BluetoothGatt gatt;
    volatile BluetoothGattService gattService;
    volatile BluetoothGattCharacteristic writeChar;
    volatile BluetoothGattCharacteristic notifyCharacteristic;
    volatile boolean scanning;
    volatile boolean connected;
    volatile boolean sendRunning;
    volatile boolean sendFinished;
    volatile boolean authPending;
    volatile boolean firstAuthOk;
    volatile int payloadSize = 20;
    volatile int sendablePackets;
    volatile int totalPackets;
    int retryCount;
    int connectStatus;
    private Thread sender;

    public FscBleCentralApiImp(Context ctx, BleCentralCallbacks callbacks) {
        context = ctx.getApplicationContext();
        mUiCallback = callbacks;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // On a device without Bluetooth the adapter is null; stopScan and restartScan then do
        // nothing, and connect returns false.
        adapter = manager == null ? null : manager.getAdapter();
    }

    /** When set, scan results go to it unparsed instead of to the callbacks. */
    public void setPeripheralListener(BleCentralCallbacks listener) {
        peripheralListener = listener;
    }

    /** Authentication bytes written after connecting; when set, data goes through the encrypted path. */
    public void setEncryptInfo(byte[] encryptInfo) {
        mEncryptInfo = encryptInfo;
    }

    public void startScan() {
        // scanning is read before it is set, so a second call while scanning posts a restart
        // rather than another start.
        sHandler.post(scanning ? new BleRestartRunnable(this) : new BleStartRunnable(this));
        scanning = true;
    }

    public void stopScan() {
        scanning = false;
        // scanning is cleared first so that a refresh already running does not start a new scan.
        sHandler.removeCallbacks(refreshTask);
        if (adapter != null) {
            adapter.stopLeScan(scanCallback);
        }
    }

    /** Stops and, while scanning is on, starts the LE scan again; repeats every SCAN_REFRESH_MS. */
    void restartScan() {
        sHandler.removeCallbacks(refreshTask);
        if (adapter == null) {
            return;
        }
        adapter.stopLeScan(scanCallback);
        if (scanning) {
            adapter.startLeScan(scanCallback);
            sHandler.postDelayed(refreshTask, SCAN_REFRESH_MS);
        }
    }

    public boolean connect(String address) {
        // checkBluetoothAddress needs upper-case, colon-separated hex such as AA:BB:CC:DD:EE:FF;
        // lower-case addresses are refused.
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        if (gatt != null) {
            closeGatt(gatt);
        }
        mBluetoothDevice = adapter.getRemoteDevice(address);
        retryCount = 0;
        // From API 23 on, the LE transport is forced, so dual-mode devices are not reached over
        // classic Bluetooth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gatt = mBluetoothDevice.connectGatt(context, false, bleCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            gatt = mBluetoothDevice.connectGatt(context, false, bleCallback);
        }
        return gatt != null;
    }

    public void disconnect() {
        sHandler.post(new BlePeripheralDisconnectTask(this));
    }

    /** Sends data in packets of the negotiated payload size; false when not connected. */
    public boolean send(byte[] data) {
        if (!connected || writeChar == null || data == null) {
            return false;
        }
        sendFinished = false;
        // Each call starts its own thread, so two sends in a row can run at the same time;
        // writeData's lock only keeps single writes apart.
        new Thread(mEncryptInfo != null ? new EncryptedChunkSendTask(this, data) : new ChunkedSendTask(this, data),
                "ble-chunks").start();
        return true;
    }

    void startServiceDiscovery() {
        if (gatt != null) {
            gatt.discoverServices();
        }
    }

    /** Picks the service with a writable characteristic (one that also notifies, when there is such a service). */
    void initGattService() {
        writeChar = null;
        notifyCharacteristic = null;
        // Must run after service discovery, because before it getServices returns no services and
        // nothing is chosen.
        for (BluetoothGattService service : gatt.getServices()) {
            BluetoothGattCharacteristic write = null;
            BluetoothGattCharacteristic notify = null;
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                int p = c.getProperties();
                if (write == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    write = c;
                }
                if (notify == null && (p & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
                        | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                    notify = c;
                }
            }
            // A service replaces the current pick when nothing is picked yet, or when it notifies
            // and the pick does not. For example, services A (write only) then B (write and
            // notify) end with B; the order B then A also keeps B.
            if (write != null && (writeChar == null || notify != null && notifyCharacteristic == null)) {
                gattService = service;
                writeChar = write;
                notifyCharacteristic = notify;
            }
        }
    }

    /** Turns notifications on and asks for a larger MTU; sending starts once the MTU is settled. */
    void setupStreams() {
        if (notifyCharacteristic != null) {
            enableNotification(notifyCharacteristic, true,
                    (notifyCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                            ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                            : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        }
        // With no client, or when the MTU request cannot be sent, sending starts now at the
        // current payload size.
        if (gatt == null || !gatt.requestMtu(MTU_REQUEST)) {
            startPacketSending();
        }
    }

    void enableNotification(BluetoothGattCharacteristic characteristic, boolean enable, byte[] value) {
        gatt.setCharacteristicNotification(characteristic, enable);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            // When disabling, the value passed in is ignored and the descriptor is set to turn
            // notifications off.
            descriptor.setValue(enable ? value : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    /** Opens the link for sending: authentication first, then the queue of the encrypted path. */
    void startPacketSending() {
        // Set before the thread starts, since sendQueued leaves its loop as soon as sendRunning is
        // false.
        sendRunning = true;
        // The authentication write runs later on the main thread and is not awaited, so the queue
        // thread may write before it.
        sHandler.post(new AuthSendTask(this));
        if (sender == null || !sender.isAlive()) {
            sender = new Thread(this::sendQueued, "ble-queue");
            sender.start();
        }
    }

    /** Writes queued bytes a payload at a time; once the peripheral has handshaken, only while it grants packets. */
    private void sendQueued() {
        while (sendRunning) {
            // Waits 5 ms while the queue is empty, or, once the first authentication has
            // succeeded, while no packets are granted; before that point writes are not limited.
            if (BrinoviaUtil.pendingPackets.isEmpty() || firstAuthOk && sendablePackets <= 0) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            writeData(this, BrinoviaUtil.takePackets(payloadSize));
            if (firstAuthOk) {
                sendablePackets--;
            }
        }
    }

    void sendAuthInfo() {
        writeData(this, mEncryptInfo);
    }

    void beaconAuthInfoRunnableRun() {
        if (mEncryptInfo != null) {
            sendAuthInfo();
        }
    }

    void universalAuthInfoRunnableRun() {
        if (mEncryptInfo != null) {
            sendAuthInfo();
        }
    }

    /** Drops what belongs to the current connection; the GATT client is closed, its reference kept. */
    void cleanupConnection() {
        if (gatt != null) {
            closeGatt(gatt);
        }
        connected = false;
        // Clearing sendRunning ends the queue thread's loop at its next check.
        sendRunning = false;
        gattService = null;
        writeChar = null;
        notifyCharacteristic = null;
        payloadSize = 20;
        sendablePackets = 0;
        totalPackets = 0;
        authPending = false;
        firstAuthOk = false;
        // The queue is static in BrinoviaUtil, so clearing it drops pending data for every
        // instance.
        BrinoviaUtil.pendingPackets.clear();
    }

    /** The checksum of a frame: the low byte of the sum of all bytes before the last. */
    byte cacChecksum(byte[] data, int length) {
        // Bytes are summed as signed values, but the cast keeps only the low 8 bits, which equals
        // the unsigned sum mod 256. For example, bytes 0x01 and 0xFF followed by the checksum slot
        // give 1 + (-1) = 0. A length below 2 gives 0.
        int sum = 0;
        for (int i = 0; i < length - 1; i++) {
            sum += data[i];
        }
        return (byte) sum;
    }

    static void closeGatt(BluetoothGatt gatt) {
        gatt.close();
    }

    static void writeData(FscBleCentralApiImp api, byte[] packet) {
        BluetoothGatt g = api.gatt;
        BluetoothGattCharacteristic c = api.writeChar;
        if (g == null || c == null) {
            return;
        }
        // The lock stops another thread's setValue from overwriting this value before it is
        // written.
        synchronized (api) {
            c.setValue(packet);
            // writeCharacteristic returns false while an earlier operation is still pending, so
            // the write is retried; after WRITE_TRIES failures the packet is dropped without
            // notice.
            for (int i = 0; i < WRITE_TRIES && !g.writeCharacteristic(c); i++) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    static void reportProgress(FscBleCentralApiImp api, int percentage, byte[] packet) {
        if (api.mUiCallback != null) {
            api.mUiCallback.sendPacketProgress(api.mBluetoothDevice, percentage, packet);
        }
    }

    static void setConnectStatus(FscBleCentralApiImp api, int status) {
        api.connectStatus = status;
        log("connect status " + status);
    }

    static void handleNotify(FscBleCentralApiImp api, BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        if (value != null && api.mUiCallback != null) {
            // Cloned so the callback gets its own copy of the bytes.
            api.mUiCallback.packetReceived(api.mBluetoothDevice, value.clone());
        }
    }

    static void handleReadValue(FscBleCentralApiImp api, BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        log("read " + characteristic.getUuid() + " " + (value == null ? "" : FileUtil.bytesToHex(value, value.length)));
    }

    static void log(String msg) {
        Log.d(TAG, msg);
    }
}
