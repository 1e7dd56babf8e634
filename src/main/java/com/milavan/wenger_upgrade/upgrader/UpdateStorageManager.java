/*
 * Stores upgrade bookkeeping in one private SharedPreferences file: an integer status for each
 * plan, plan parameters for each repo, and an update result entry. The reporters read and write
 * the status records through getUpdateStatus, setUpdateStatus and removeUpdateStatus. Until init
 * supplies a context, every write is skipped and getUpdateStatus returns NO_STATUS.
 */
package com.milavan.wenger_upgrade.upgrader;

import android.content.Context;
import android.content.SharedPreferences;

import com.milavan.wenger_upgrade.upgrader.model.CheckPropertiesPoint;

public class UpdateStorageManager {

    private static final String TAG = "UpdateStorageManager";
    private static UpdateStorageManager INSTANCE = new UpdateStorageManager();
    private static final String PREFS = "wenger_upgrade_storage";
    private static final String KEY_UPDATE_RESULT = "update_result";
    // 没有记录时的状态，UpdateStatus.isValidStatus 允许从它转到任何状态
    private static final int NO_STATUS = -100;

    /**
     * Null until init runs; each accessor checks for null before using it.
     */
    private SharedPreferences preferences;

    public static UpdateStorageManager getInstance() {
        return INSTANCE;
    }

    private UpdateStorageManager() {

    }

    public void init(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private synchronized void getLocalPackageInfoMap() {

    }

    public synchronized void savePackageInfoFile(String repoId, String version, String filePath) {

    }

    private void getLocalUpdateParamInfo() {

    }

    public void setUpdateParamInfo(String repoId, long planId, String type) {
        if (preferences != null) {
            // Joins planId and type with a bar: repoId "app", plan 42 and type "full" give key
            // param_app with value 42|full.
            preferences.edit().putString("param_" + repoId, planId + "|" + type).apply();
        }
    }

    public void saveUpdateParam() {

    }

    public void saveUpdateResult(CheckPropertiesPoint result, String type) {

    }

    public void removePackageInfoFile(String regionType) {

    }

    public void removeUpdateResult() {
        if (preferences != null) {
            preferences.edit().remove(KEY_UPDATE_RESULT).apply();
        }
    }

    private void checkAppStorageFile(String newMainBinFile) {

    }

    private void deleteFileWhenOversize(String appPath) {

    }

    public String getPackagePath(String regionType, String version) {
        return "";
    }

    public int getUpdateStatus(String planId) {
        // Keys carry the status_ prefix, so plan 42 is read from status_42.
        return preferences == null ? NO_STATUS : preferences.getInt("status_" + planId, NO_STATUS);
    }

    public void removeUpdateStatus(String planId) {
        if (preferences != null) {
            preferences.edit().remove("status_" + planId).apply();
        }
    }

    public void setUpdateStatus(String planId, int status) {
        if (preferences != null) {
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so an immediate getUpdateStatus already sees the new value.
            preferences.edit().putInt("status_" + planId, status).apply();
        }
    }

    public void startOTAStorageScan(long timeoutDuration) {

    }

}
