/*
 * Turns numeric install and delete result codes into fixed names; a code that is not listed keeps
 * its number inside the name.
 */
package com.milavan.android.updatemanager.constant;

/**
 * PackageInstaller 结果广播中的 legacy 状态码说明（1 为成功）
 */
public class Installer {

    public static String installStatusToString(int status) {
        switch (status) {
            // Only 1 means success; every other listed code names a failure.
            case 1: return "INSTALL_SUCCEEDED";
            case -1: return "INSTALL_FAILED_ALREADY_EXISTS";
            case -2: return "INSTALL_FAILED_INVALID_APK";
            case -3: return "INSTALL_FAILED_INVALID_URI";
            case -4: return "INSTALL_FAILED_INSUFFICIENT_STORAGE";
            case -7: return "INSTALL_FAILED_UPDATE_INCOMPATIBLE";
            case -25: return "INSTALL_FAILED_VERSION_DOWNGRADE";
            case -110: return "INSTALL_FAILED_INTERNAL_ERROR";
            case -115: return "INSTALL_FAILED_ABORTED";
            // For example, status -5 is not listed, so it becomes "INSTALL_STATUS_-5".
            default: return "INSTALL_STATUS_" + status;
        }
    }

    public static String deleteStatusToString(int status) {
        switch (status) {
            case 1: return "DELETE_SUCCEEDED";
            case -1: return "DELETE_FAILED_INTERNAL_ERROR";
            case -2: return "DELETE_FAILED_DEVICE_POLICY_MANAGER";
            case -3: return "DELETE_FAILED_USER_RESTRICTED";
            case -4: return "DELETE_FAILED_OWNER_BLOCKED";
            case -5: return "DELETE_FAILED_ABORTED";
            // Likewise, status 2 gives "DELETE_STATUS_2".
            default: return "DELETE_STATUS_" + status;
        }
    }
}
