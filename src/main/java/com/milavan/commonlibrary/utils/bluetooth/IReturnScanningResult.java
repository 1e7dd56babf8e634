package com.milavan.commonlibrary.utils.bluetooth;

/**
 * Description: 蓝牙相关的回调接口
 */
public interface IReturnScanningResult {

    /**
     * 返回扫描结果
     * @param hasResult
     * @param beacon
     */
    void returnScanningResult(boolean hasResult, IBeaconUtlis.iBeacon beacon);

    /**
     * 返回蓝牙创建结果
     * @param createResult
     */
    void returnCreateResult(int createResult);

}
