/*
 * Resolves the app's folders and files on shared external storage, plus a few Context-based
 * locations. Most Cabinet getters build their path the same way. They start from the external
 * storage root, pick Cabinet or Cabinet_daily by comparing getEnvironment() with
 * IOTAppConfig.DAILY_INDEX, append a subfolder and create it on demand. The getters report a
 * failed mkdir differently: some throw RuntimeException, some return null, and a few only look up
 * folders that must already exist. The Device file getters and getDeviceInfoFilePath also create
 * an empty file and return its absolute path.
 */
package com.milavan.wenger_base.utils;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.Nullable;

import com.milavan.wenger_base.config.IOTAppConfig;

import java.io.File;
import java.io.IOException;

public class FileExternalStorage {

    /**
     * Hidden folder, because of the leading dot, used only by getDeviceInfoFilePath; unlike the
     * Cabinet roots it does not switch with the environment.
     */
    private static final String IOT_DEVICE_DIR = ".IOTDeviceInfo";
    /**
     * The _daily root is chosen whenever getEnvironment() equals IOTAppConfig.DAILY_INDEX, so
     * daily and other environments keep separate folder trees.
     */
    private static final String CABINET_DIR_NAME = "Cabinet";
    private static final String CABINET_DIR_NAME_DAILY = "Cabinet_daily";

    /**
     * Only static helpers; the private constructor prevents instances.
     */
    private FileExternalStorage() {
    }

    /**
     * Every environment-aware getter compares this index with DAILY_INDEX on each call, so a
     * changed index moves the paths returned by later calls.
     */
    public static int getEnvironment() {
        return IOTAppConfig.getCurrentEnvIndex();
    }

    /**
     * Only MEDIA_MOUNTED counts as writable, so a read-only mount fails here but passes
     * isStorageReadable; the getters below never call these checks themselves.
     */
    public static boolean isStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public static boolean isStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static File getStorageDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Uses mkdir rather than mkdirs, which is enough because Cabinet sits directly under the
     * storage root; a failed mkdir throws RuntimeException carrying the path.
     */
    public static File getCabinetDirectory() {
        String parentDirPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        String dirName = CABINET_DIR_NAME;
        if(getEnvironment() == IOTAppConfig.DAILY_INDEX) {
            dirName = CABINET_DIR_NAME_DAILY;
        }
        File file = new File(parentDirPath, dirName);

        if (!file.exists()) {
            if (!file.mkdir()) {
                throw new RuntimeException("mkdir error: "
                        + file.getAbsolutePath());
            }
        }
        return file;

    }

    /**
     * Ignores the environment and returns the public Downloads folder under the storage root; it
     * is created with a single mkdir and throws if that fails.
     */
    public static File getDownloadDirectory() {
        String parentDirPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        String dirName = Environment.DIRECTORY_DOWNLOADS;
        File file = new File(parentDirPath, dirName);

        if (!file.exists()) {
            if (!file.mkdir()) {
                throw new RuntimeException("mkdir error: "
                        + file.getAbsolutePath());
            }
        }
        return file;
    }

    /**
     * Example in the daily environment: root plus "Cabinet_daily/Config"; mkdirs also creates
     * Cabinet_daily when it is missing, and any failure throws.
     */
    public static File getCabinetConfigDirectory() {
        String parentDirPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        String dirName = CABINET_DIR_NAME;
        if(getEnvironment() == IOTAppConfig.DAILY_INDEX) {
            dirName = CABINET_DIR_NAME_DAILY;
        }
        dirName += "/Config";
        File file = new File(parentDirPath, dirName);

        if (!file.exists()) {
            if (!file.mkdirs()) {
                throw new RuntimeException("mkdir error: "
                        + file.getAbsolutePath());
            }
        }
        return file;
    }

    /**
     * Same pattern as getCabinetConfigDirectory, with the Documents subfolder.
     */
    public static File getCabinetDocumentsDirectory() {
        String parentDirPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        String dirName = CABINET_DIR_NAME;
        if(getEnvironment() == IOTAppConfig.DAILY_INDEX) {
            dirName = CABINET_DIR_NAME_DAILY;
        }
        dirName += "/Documents";
        File file = new File(parentDirPath, dirName);


        if (!file.exists()) {
            if (!file.mkdirs()) {
                throw new RuntimeException("mkdir error: "
                        + file.getAbsolutePath());
            }
        }
        return file;
    }

    /**
     * Same pattern, with the Screenshots subfolder; a failed mkdirs throws.
     */
    public static File getCabinetScreenshotsDirectory() {
        String parentDirPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        String dirName = CABINET_DIR_NAME;
        if(getEnvironment() == IOTAppConfig.DAILY_INDEX) {
            dirName = CABINET_DIR_NAME_DAILY;
        }
        dirName += "/Screenshots";
        File file = new File(parentDirPath, dirName);

        if (!file.exists()) {
            if (!file.mkdirs()) {
                throw new RuntimeException("mkdir error: "
                        + file.getAbsolutePath());
            }
        }
        return file;
    }

    /**
     * Same pattern, with the Downloads subfolder; the overload that takes a file name returns null
     * instead of throwing.
     */
    public static File getCabinetDownloadsDirectory() {
        String parentDirPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        String dirName = CABINET_DIR_NAME;
        if(getEnvironment() == IOTAppConfig.DAILY_INDEX) {
            dirName = CABINET_DIR_NAME_DAILY;
        }
        dirName += "/Downloads";
        File file = new File(parentDirPath, dirName);

        if (!file.exists()) {
            if (!file.mkdirs()) {
                throw new RuntimeException("mkdir error: "
                        + file.getAbsolutePath());
            }
        }
        return file;
    }

    /**
     * 返回File对象, 如果路径不存在改方法将创建不存在的文件夹. 如果文件不存在也会创建其文件.
     * 如果创建目录不正常则返回空, 如果创建文件不正常则创建文件失败.
     *
     * @param fileName
     * @return 返回null表示目录创建失败, 否则返回其File对象.
     */
    public static File getCabinetDownloadsDirectory(String fileName) {
        String fatherDir = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        // Same environment choice as the other Cabinet getters, written as a ternary; a non-daily
        // index gives "Cabinet/Downloads".
        String filePath = (getEnvironment() == IOTAppConfig.DAILY_INDEX ? CABINET_DIR_NAME_DAILY : CABINET_DIR_NAME) + "/Downloads";
        File file = new File(fatherDir, filePath);

        // A failed mkdirs returns null here, unlike the no-argument overload, which throws.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
        }
        // fileName is appended as a relative path, so a name containing "/" points into a deeper
        // folder that this method does not create.
        filePath = filePath + "/" + fileName;
        file = new File(fatherDir, filePath);
        if (!file.exists()) {
            // An existing file is left untouched; an IOException from createNewFile is only
            // printed and the File is returned anyway, so callers needing the file should check
            // exists().
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public static File getCabinetLogsDirectory() {
        String parentDirPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        String dirName = CABINET_DIR_NAME;
        if(getEnvironment() == IOTAppConfig.DAILY_INDEX) {
            dirName = CABINET_DIR_NAME_DAILY;
        }
        // Two levels below the root; mkdirs creates Logs as well as operationApp.
        dirName += "/Logs/operationApp";
        File file = new File(parentDirPath, dirName);


        if (!file.exists()) {
            if (!file.mkdirs()) {
                throw new RuntimeException("mkdir error: "
                        + file.getAbsolutePath());
            }
        }
        return file;
    }

    /**
     * Returns the path of Cabinet/Device/configure. The Device folder ignores the environment, so
     * daily and other builds share it, and null is returned only when the folder cannot be made.
     */
    public static String getCabinetConfigureFilePath() {
        String fatherDir = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        String filePath = CABINET_DIR_NAME + "/Device";
        File file = new File(fatherDir, filePath);

        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
        }

        filePath = filePath + "/configure";
        file = new File(fatherDir, filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returned even when createNewFile failed, so the path can name a file that does not
        // exist.
        return file.getAbsolutePath();
    }

    /**
     * Same create-folder-then-empty-file flow as getCabinetConfigureFilePath, for model_info.
     */
    public static String getCabinetModelInfoFilePath() {
        String fatherDir = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        String filePath = CABINET_DIR_NAME + "/Device";


        File file = new File(fatherDir, filePath);

        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
        }

        filePath = filePath + "/model_info";
        file = new File(fatherDir, filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Same flow as getCabinetConfigureFilePath, for group_info in the shared Device folder.
     */
    public static String getCabinetGroupInfoFilePath() {
        String fatherDir = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        String filePath = CABINET_DIR_NAME + "/Device";


        File file = new File(fatherDir, filePath);

        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
        }

        filePath = filePath + "/group_info";
        file = new File(fatherDir, filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Environment-aware tee subfolder; a failed mkdirs throws.
     */
    public static File getCabinetTeeDirectory(){
        String parentDirPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        String dirName = CABINET_DIR_NAME;
        if(getEnvironment() == IOTAppConfig.DAILY_INDEX) {
            dirName = CABINET_DIR_NAME_DAILY;
        }
        dirName += "/tee";
        File file = new File(parentDirPath, dirName);

        if (!file.exists()) {
            if (!file.mkdirs()) {
                throw new RuntimeException("mkdir error: "
                        + file.getAbsolutePath());
            }
        }
        return file;
    }

    /**
     * App-specific external cache taken from the Context; Android returns null when shared storage
     * is not available.
     */
    public static File getCabinetSDCacheDirectory(Context context) {
        return context.getExternalCacheDir();
    }

    public static File getCabinetCacheDirectory(Context context) {
        return context.getCacheDir();
    }

    public static File getCabinetDataFilesDirectory(Context context) {
        return context.getFilesDir();
    }

    /**
     * Builds the path from the package name with a fixed /data/data/ prefix rather than asking the
     * Context, and creates nothing.
     */
    public static File getCabinetDataDirectory(Context context) {
        String path = "/data/data/" + context.getPackageName() + "/";
        return new File(path);
    }

    public static String getCabinetDataDirectoryPath(Context context) {
        File file = getCabinetDataDirectory(context);
        return file.getAbsolutePath();
    }

    @Nullable
    public static File getCabinetVideosDirectory(){
        String parentDirPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        String dirName = CABINET_DIR_NAME;
        if(getEnvironment() == IOTAppConfig.DAILY_INDEX) {
            dirName = CABINET_DIR_NAME_DAILY;
        }
        dirName += "/Videos";
        File file = new File(parentDirPath, dirName);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
        }
        return file;
    }

    public static File getCabinetErrorLogsDirectory() {
        String parentDirPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        String dirName = CABINET_DIR_NAME;
        if(getEnvironment() == IOTAppConfig.DAILY_INDEX) {
            dirName = CABINET_DIR_NAME_DAILY;
        }
        // Sibling of Logs/operationApp under the same Logs folder; a failed mkdirs throws.
        dirName += "/Logs/error";
        File file = new File(parentDirPath, dirName);


        if (!file.exists()) {
            if (!file.mkdirs()) {
                throw new RuntimeException("mkdir error: "
                        + file.getAbsolutePath());
            }
        }
        return file;
    }

    /**
     * Only looks up Logs/driverApp and never creates it, so it returns null until that folder
     * already exists.
     */
    public static File getCabinetDriverLogsDirectory() {
        String parentDirPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        String dirName = CABINET_DIR_NAME;
        if(getEnvironment() == IOTAppConfig.DAILY_INDEX) {
            dirName = CABINET_DIR_NAME_DAILY;
        }
        dirName += "/Logs/driverApp";
        File file = new File(parentDirPath, dirName);


        if (!file.exists()) {
         return null;
        }
        return file;
    }

    /**
     * A fixed folder directly under the storage root, outside Cabinet and not tied to the
     * environment; it is looked up only and null is returned when it is absent.
     */
    public static File getZHILAIDriverLogsDirectory() {
        String parentDirPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        File file = new File(parentDirPath, "zhilai/logs");
        if (!file.exists()) {
            return null;
        }
        return file;
    }

    /**
     * Goes through getCabinetDirectory, so it can throw when that folder cannot be made, although
     * it never creates nvr itself and returns null when nvr is missing.
     */
    public static File getNvrSaveDirectory() {
        String parentDirPath = FileExternalStorage.getCabinetDirectory()
                .getAbsolutePath();
        File file = new File(parentDirPath, "nvr");
        if (!file.exists()) {
            return null;
        }
        return file;
    }

    /**
     * Looked up only: oem_log under the storage root, or null when it is absent.
     */
    public static File getOEMLogsDirectory() {
        String parentDirPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        File file = new File(parentDirPath, "oem_log");
        if (!file.exists()) {
            return null;
        }
        return file;
    }

    /**
     * Same create-folder-then-empty-file flow as the Device getters, but under
     * .IOTDeviceInfo/config instead of Cabinet; it returns the absolute path, or null when the
     * folder cannot be made.
     */
    public static String getDeviceInfoFilePath() {
        String fatherDir = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        String filePath = IOT_DEVICE_DIR + "/config";
        File file = new File(fatherDir, filePath);

        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
        }

        filePath = filePath + "/deviceInfo";
        file = new File(fatherDir, filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Same flow as getCabinetConfigureFilePath, for deviceToken in the shared Device folder.
     */
    public static String getDeviceTokenFilePath() {
        String fatherDir = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        String filePath = CABINET_DIR_NAME + "/Device";


        File file = new File(fatherDir, filePath);

        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
        }

        filePath = filePath + "/deviceToken";
        file = new File(fatherDir, filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }
}
