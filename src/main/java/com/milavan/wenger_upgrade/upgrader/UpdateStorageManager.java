package com.milavan.wenger_upgrade.upgrader;

import android.content.Context;

import com.milavan.wenger_upgrade.upgrader.model.CheckPropertiesPoint;

public class UpdateStorageManager {

    private static final String TAG = "UpdateStorageManager";
    private static UpdateStorageManager INSTANCE = new UpdateStorageManager();

    public static UpdateStorageManager getInstance() {
        return INSTANCE;
    }

    private UpdateStorageManager() {

    }

    public void init(Context context) {

    }

    private synchronized void getLocalPackageInfoMap() {

    }

    public synchronized void savePackageInfoFile(String repoId, String version, String filePath) {

    }

    private void getLocalUpdateParamInfo() {

    }

    public void setUpdateParamInfo(String repoId, long planId, String type) {

    }

    public void saveUpdateParam() {

    }

    public void saveUpdateResult(CheckPropertiesPoint result, String type) {

    }

    public void removePackageInfoFile(String regionType) {

    }

    public void removeUpdateResult() {

    }

    private void checkAppStorageFile(String newMainBinFile) {

    }

    private void deleteFileWhenOversize(String appPath) {

    }

    public String getPackagePath(String regionType, String version) {
        return "";
    }

    public int getUpdateStatus(String planId) {
        return 0;
    }

    public void removeUpdateStatus(String planId) {

    }

    public void setUpdateStatus(String planId, int status) {

    }

    public void startOTAStorageScan(long timeoutDuration) {

    }

}
