/*
 * Contract for a sub-device installer registered with SubInstallerManager: report support for a
 * firmware type, supplier and model, install a file with listener callbacks, and report the device
 * version.
 */
package com.milavan.wenger_upgrade.sub;

public interface SubInstaller {

    public static final String NVR_OTA_PREFIX = "NVROTA";
    public static final String PRINTER_OTA_PREFIX = "PRINTEROTA";
    public static final String SCANNER_OTA_PREFIX = "SCANNEROTA";

    boolean supportOTA(String type, String supplier, String model);

    void install(String type, String supplier, String model, String path, String version, OTAListener listener);

    String deviceVersion(String type, String supplier, String model);

}
