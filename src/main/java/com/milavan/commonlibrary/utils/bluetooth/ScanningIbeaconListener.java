/*
 * Connects the shared ScanningIbeaconManager to one ScaningResultListener. It registers itself as
 * both the result receiver and the registration key. Beacon hits are forwarded with TYPE_SUCCESS,
 * and setup codes are forwarded with no beacon.
 */
package com.milavan.commonlibrary.utils.bluetooth;

import java.util.UUID;

/**
 * Description:扫描IBEACON设备的辅助类
 */
public class ScanningIbeaconListener implements IReturnScanningResult {
    private ScaningResultListener mView;
    private UUID[] needUUID;
    private ScanningIbeaconManager mManager;

    public ScanningIbeaconListener(UUID[] needUUID) {
        this.needUUID = needUUID;
        mManager = ScanningIbeaconManager.getInstance();
    }

    public void setListener(ScaningResultListener listener) {
        mView = listener;
    }

    /**
     * 开始扫描,同一监听者重复注册则忽略
     */
    public void registerScanning() {
        // Using this as the key makes a repeated registration of the same object a no-op, and lets
        // unRegisterScanning find the entry again.
        mManager.registerScanningIbeacon(this, needUUID, this);
    }

    /**
     * 结束扫描
     */
    public void unRegisterScanning() {
        mManager.unRegisterScanningIbeacon(this);
    }

    @Override
    public void returnScanningResult(boolean hasIbeacon, IBeaconUtlis.iBeacon ibeacon) {
        // setListener must have been called before any result arrives, because mView is used
        // without a null check.
        mView.ScanningResult(hasIbeacon, ibeacon, ScanningIbeaconManager.TYPE_SUCCESS);
    }

    @Override
    public void returnCreateResult(int result) {
        mView.ScanningResult(false, null, result);
    }
}
