/*
 * Numeric app-type codes that XoneInstallerManager uses in installer keys; for example, 4 marks
 * sub-device apps.
 */
package com.milavan.wenger_upgrade.installer;

public class XoneAppType {
    public static final long SOFTWARE_APP = 0L;
    public static final long DRIVER_APP = 1L;
    public static final long FIRMWARE_APP = 2L;
    public static final long ROM_APP = 3L;
    public static final long SUBDEVICE_APP = 4L;
}
