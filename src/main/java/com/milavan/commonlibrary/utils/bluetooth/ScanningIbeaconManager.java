/*
 * Shared singleton that owns the Bluetooth adapter and a list of registrations. Each registration
 * pairs a caller's key with a ScanningUser that runs its own periodic scan. The first registration
 * made while no adapter is held checks API level and BLE support, obtains the adapter and switches
 * Bluetooth on if needed, reporting codes through that caller's returnCreateResult. Removing the
 * last registration calls destory. destory turns Bluetooth off only if this manager turned it on,
 * and drops the adapter so the next registration initializes again.
 */
package com.milavan.commonlibrary.utils.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.milavan.commonlibrary.base.CommonLibraryApplication;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Description: 扫描设备IBEACON
 */
@SuppressWarnings({"deprecation"})
public class ScanningIbeaconManager {

    private boolean mScanning;
    // Set only when initBlueToothAdapter itself enabled Bluetooth. destory checks it so it does
    // not switch off an adapter that was already on before.
    private boolean mEnabledBluetooth;
    private ArrayList<ScanningUserData> userArray;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;
    private IReturnScanningResult mView;
    private Context context;
    private static ScanningIbeaconManager mInstance;
    /**
     * 蓝牙扫描_单例
     */
    public static synchronized ScanningIbeaconManager getInstance() {
        if (mInstance == null) {
            mInstance = new ScanningIbeaconManager();
        }
        return mInstance;
    }

    private ScanningIbeaconManager() {
        this.mScanning = false;
        this.context = CommonLibraryApplication.applicationContext;
        userArray = new ArrayList<>();
    }
    //返回类型  成功
    public static final int TYPE_SUCCESS          =1;
    //api 等级低于18
    public static final int TYPE_API_LOW   =2;
    //不支持蓝牙ble
    public static final int TYPE_DEVICE_NONSUPPORT=3;
    //存在其他错误
    public static final int TYPE_SCAN_ERROR=4;

    /**
     * 注册蓝牙扫描,多个用户
     */
    public void registerScanningIbeacon(IReturnScanningResult view,
                                        UUID[] needUUID, Object registerCode) {
        // Only the caller that triggers initialization becomes mView, so setup codes go to that
        // caller alone. If initialization fails, the adapter stays null and the ScanningUser built
        // below receives null, so its timer ticks return without scanning.
        if (mBluetoothAdapter == null) {
            mView = view;
            initBlueToothAdapter();
        }

        //循环判断userArray中的是否已经存在  ibeacon
        for (ScanningUserData data : userArray) {
            // Keys are compared by reference, not with equals.
            if (data.registerCode == registerCode) {
                return;
            }
        }

        // 创建user
        ScanningUser user = new ScanningUser(view, needUUID, mBluetoothAdapter);

        // 添加到管理者
        ScanningUserData userData = new ScanningUserData();
        userData.registerCode = registerCode;
        userData.user = user;
        userArray.add(userData);

    }

    /**
     * 取消扫描
     */
    public void unRegisterScanningIbeacon(Object registerCode) {
        ScanningUserData data = null;
        for (ScanningUserData d : userArray) {
            // The matching user's timer is cancelled and its scan stopped before the entry leaves
            // the list.
            if (d.registerCode == registerCode) {
                //取消扫描蓝牙IBEACON设备的线程
                d.user.stopScan();
                data = d;
            }
        }

        if (data != null) {
            userArray.remove(data);
        }

        //当扫描蓝牙设备的数量为0是,取消使用蓝牙设备
        if (userArray.size() == 0) {
            destory();
        }
    }

    /**
     * 初始化蓝牙
     */
    @SuppressLint("NewApi")
    private void initBlueToothAdapter() {

        // Build.VERSION.SDK holds the API level as a string. Below JELLY_BEAN_MR2 the LE scan
        // calls that ScanningUser uses are not available, so TYPE_API_LOW is reported and no
        // adapter is kept.
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mView.returnCreateResult(TYPE_API_LOW);
            return;
        }

        // 设备是否支持BLE
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            mView.returnCreateResult(TYPE_DEVICE_NONSUPPORT);
            return;
        }

        mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();

        if (mBluetoothAdapter == null) {
            mView.returnCreateResult(TYPE_DEVICE_NONSUPPORT);
            return;
        }
        // TYPE_SUCCESS is sent only when this call switches Bluetooth on. If Bluetooth was already
        // on, the adapter is kept and no create result is reported.
        if (!mBluetoothAdapter.isEnabled()) {
            //开启蓝牙
            if(mBluetoothAdapter.enable()){
                mEnabledBluetooth = true;
                mView.returnCreateResult(TYPE_SUCCESS);
            }
        }
    }

    /**
     * 释放需要的蓝牙资源 关闭蓝牙
     */
    public void destory() {
        if (mBluetoothAdapter == null) {
            return;
        }
        if (mEnabledBluetooth && mBluetoothAdapter.isEnabled()) {
            //关闭蓝牙
            mBluetoothAdapter.disable();
        }
        mEnabledBluetooth = false;
        mBluetoothAdapter = null;
    }

}
