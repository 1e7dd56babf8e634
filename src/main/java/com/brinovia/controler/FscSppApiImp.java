/*
 * Opens a classic Bluetooth RFCOMM link to one device's SPP service and tears it down again; data
 * to send goes into the shared BrinoviaUtil byte queue. connect checks the address, cancels
 * discovery, closes any earlier link, snapshots the bond state, registers the bond receiver,
 * creates the socket, arms a main-thread timeout and runs the given connect task on its own
 * thread. The package-private steps must run in order: connectSocket, then setupStreams, then an
 * auth write, then startPacketSending, since each needs what the one before set. socket holds the
 * link from creation and connection only once streams are up; disconnect clears both and reports
 * only a link that reached connection.
 */
package com.brinovia.controler;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brinovia.util.BrinoviaUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/** Classic Bluetooth serial (SPP) link: connects with a timeout, tracks bonding and sends queued data in chunks. */
public class FscSppApiImp {
    private static final String TAG = "FscSppApiImp";
    /** The Serial Port Profile service class. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Ten seconds after connect the timeout task runs on the main thread, unless disconnect
     * removes it first.
     */
    static final long CONNECT_TIMEOUT_MS = 10000;

    /**
     * Static, so every instance shares it and each construction overwrites it; the application
     * context is kept rather than the caller's.
     */
    static Context appContext;

    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null when the system has no Bluetooth manager, and then connect returns false without doing
     * anything.
     */
    final BluetoothAdapter adapter;
    final BondStateReceiver bondStateReceiver = new BondStateReceiver(this);
    final ConnectTimeoutTask timeoutTask = new ConnectTimeoutTask(this);

    SppCallbacks mUiCallback;
    SppCallbacks sppListener;
    byte[] mEncryptInfo;
    /**
     * These fields are volatile because the connect thread writes them while the main thread and
     * send reads them.
     */
    volatile BluetoothDevice mBluetoothDevice;
    volatile BluetoothSocket socket;
    /**
     * Non-null only after setupStreams; send and disconnect treat it as "connected", while socket
     * alone means an attempt in progress.
     */
    volatile BluetoothSocket connection;
    volatile OutputStream outputStream;
    volatile boolean sending;
    volatile boolean progressEnabled;
    volatile boolean bonded;
    volatile boolean scanning;
    volatile int bondState;
    int sendInterval = 10;

    public FscSppApiImp(Context ctx, SppCallbacks callbacks) {
        appContext = ctx.getApplicationContext();
        mUiCallback = callbacks;
        BluetoothManager manager = (BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
        // A missing manager leaves the adapter null instead of throwing.
        adapter = manager == null ? null : manager.getAdapter();
    }

    /** Also told when a connection made by {@link #connect} comes up. */
    public void setSppListener(SppCallbacks listener) {
        sppListener = listener;
    }

    /** Authentication bytes written first on each new connection. */
    public void setEncryptInfo(byte[] encryptInfo) {
        mEncryptInfo = encryptInfo;
    }

    /**
     * True means an attempt was started, not that the link is up.
     */
    public boolean connect(String address) {
        return connect(address, new SppConnectFlowTask(this));
    }

    /** Connects to a beacon module (its authentication instead of the universal one). */
    public boolean connectBeacon(String address) {
        return connect(address, new SppConnectTask(this));
    }

    private boolean connect(String address, Runnable connectTask) {
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        stopScan();
        // This runs before the receiver is registered below, because disconnect unregisters it and
        // would otherwise remove the new registration.
        if (socket != null || connection != null) {
            disconnect();
        }
        mBluetoothDevice = adapter.getRemoteDevice(address);
        bondState = mBluetoothDevice.getBondState();
        // A snapshot taken now; later changes reach the receiver.
        bonded = bondState == BluetoothDevice.BOND_BONDED;
        appContext.registerReceiver(bondStateReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        try {
            socket = mBluetoothDevice.createRfcommSocketToServiceRecord(SPP_UUID);
        } catch (IOException e) {
            // On failure the socket is left null, yet the timeout and connect task below still
            // start and true is returned.
            socket = null;
        }
        // Posted before the thread starts, so even a connect task that blocks ends in the timeout.
        handler.postDelayed(timeoutTask, CONNECT_TIMEOUT_MS);
        new Thread(connectTask, "spp-connect").start();
        return true;
    }

    /** Queues data; the sender writes it in chunks of up to 2000 bytes. False when not connected. */
    public boolean send(byte[] data) {
        // Refused during the handshake too, because connection is set only after setupStreams.
        if (connection == null || data == null) {
            return false;
        }
        // The queue is static, so bytes queued here wait in the one queue every sender shares.
        BrinoviaUtil.queuePackets(data);
        return true;
    }

    public void disconnect() {
        sending = false;
        handler.removeCallbacks(timeoutTask);
        try {
            appContext.unregisterReceiver(bondStateReceiver);
        } catch (Exception e) {
            // not registered
        }
        // Read before the fields are cleared; it decides whether sppDisconnected is reported.
        boolean wasConnected = connection != null;
        // Once connected both fields hold the same socket, so one close covers either state.
        BluetoothSocket s = socket != null ? socket : connection;
        connection = null;
        socket = null;
        outputStream = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                log("close " + e);
            }
        }
        // Drops unsent bytes so they cannot go out on the next connection.
        BrinoviaUtil.pendingPackets.clear();
        if (wasConnected) {
            mUiCallback.sppDisconnected(mBluetoothDevice);
        }
    }

    /** Ends device discovery, which slows an RFCOMM connect down. */
    public void stopScan() {
        scanning = false;
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
    }

    /**
     * Blocks until the link is up or fails, so it belongs on the connect thread.
     */
    void connectSocket() throws IOException {
        socket.connect();
    }

    /**
     * Needs a connected socket; outputStream is set before connection so a link that send accepts
     * already has its stream.
     */
    void setupStreams() throws IOException {
        outputStream = socket.getOutputStream();
        connection = socket;
    }

    /**
     * Writes the bytes as set, or nothing when none were set; needs setupStreams to have run.
     */
    void sendUniversalAuthInfo() throws IOException {
        if (mEncryptInfo != null) {
            outputStream.write(mEncryptInfo);
        }
    }

    void sendBeaconAuthInfo() throws IOException {
        if (mEncryptInfo != null) {
            outputStream.write(mEncryptInfo);
        }
    }

    /**
     * sending is set true before the send thread starts; disconnect sets it false.
     */
    void startPacketSending() {
        sending = true;
        new Thread(new PacketSendTask(this), "spp-send").start();
    }

    static void log(String msg) {
        Log.d(TAG, msg);
    }
}
