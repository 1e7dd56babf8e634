/*
 * Runs one registration's scan cycle. A Timer ticks every SCAN_PERIOD and alternates between
 * starting and stopping an LE scan. Each advertisement is parsed by IBeaconUtlis.fromScanData, and
 * beacons that pass the UUID filter are sent to the IReturnScanningResult. Scanning starts as soon
 * as the object is built, and stopScan ends it permanently.
 */
package com.milavan.commonlibrary.utils.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Description:扫描蓝牙IBEACON设备
 */

public class ScanningUser {

    private boolean mScanning = false;
    private long SCAN_PERIOD = 1000;//扫描周期(毫秒)
    /**
     * Volatile because stopScan runs on the caller's thread while the timer thread reads the flag.
     * Once set to true it is never reset.
     */
    private volatile boolean stopScan = false;
    private IBeaconUtlis.iBeacon ibeacon;
    private Timer timer;
    private IReturnScanningResult mView;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothAdapter.LeScanCallback mLeScanCallback;
    private UUID[] needUUID;

    @SuppressLint("NewApi")
    public ScanningUser(IReturnScanningResult view, UUID[] needUUID,
                        BluetoothAdapter bluetoothAdapter) {
        mView = view;
        this.needUUID = needUUID;
        mBluetoothAdapter = bluetoothAdapter;

        mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice device, final int rssi,
                                 final byte[] scanRecord) {
                ibeacon = IBeaconUtlis.fromScanData(device, rssi, scanRecord);
                disposeIbeacon(ibeacon);
            }
        };

        initDate();
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        stopScan = true;
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        timer = null;
        scanLeDevice(false);
    }

    /**
     * 初始化信息
     */
    private void initDate() {
        // The first tick fires one period after construction and then once per period. With 1000
        // ms, the scan is on for about a second, then off for about a second.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // 开启和关闭用BOOL控制,如果迅速调用开关,会起多个线程
                if (mScanning) {
                    scanLeDevice(false);
                } else {
                    scanLeDevice(true);
                }
            }
        };
        timer.schedule(task, SCAN_PERIOD, SCAN_PERIOD);
    }

    @SuppressLint("NewApi")
    private synchronized void scanLeDevice(final boolean enable) {
        if (mBluetoothAdapter == null) {
            return;
        }

        if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        }

        // Checked after the adapter is enabled, so a tick that runs after stopScan only stops the
        // scan and never restarts it.
        if (stopScan) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            return;
        }

        if (enable) {
            mScanning = true;
            // A null needUUID scans all devices. Otherwise the UUIDs are also handed to
            // startLeScan as a filter, before the proximity UUID check in disposeIbeacon.
            if(needUUID == null){
                mBluetoothAdapter.startLeScan(mLeScanCallback);
            }else{
                mBluetoothAdapter.startLeScan(needUUID, mLeScanCallback);
            }
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * 把其余的ibeacon抛弃
     * @param ibeacon
     */
    private void disposeIbeacon(IBeaconUtlis.iBeacon ibeacon) {
        if (ibeacon == null) {
            return;
        }
        if(needUUID == null){
            mView.returnScanningResult(true, ibeacon);
        }else{
            // Each matching entry reports once, so a UUID listed twice delivers the same beacon
            // twice.
            for(UUID uuid : needUUID){
                if(uuid.toString().equals(this.ibeacon.proximityUuid)){
                    mView.returnScanningResult(true, ibeacon);
                }
            }
        }

    }
}
