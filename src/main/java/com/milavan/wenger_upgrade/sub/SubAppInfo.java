/*
 * Holds the four parts SubInstallerManager cuts from an app name: sub-device type, firmware type,
 * supplier and model.
 */
package com.milavan.wenger_upgrade.sub;

public class SubAppInfo {

    public String subDeviceType;
    public String firmwareType;
    public String supplier;
    public String model;

    public SubAppInfo(String subDeviceType, String firmwareType, String supplier, String model) {
        this.subDeviceType = subDeviceType;
        this.firmwareType = firmwareType;
        this.supplier = supplier;
        this.model = model;
    }
}
