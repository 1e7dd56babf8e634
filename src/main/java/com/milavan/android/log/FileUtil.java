/*
 * Manages the log directory: it builds each day's file name and path, reads block size and free
 * space through StatFs, and deletes files by age, by name fragment or all at once. A file name is
 * the configured prefix, "_" and the date as yyyy-MM-dd, or just the date when the prefix is
 * empty. deleteOutDateFile reverses that to get the date back for canDeleteSDLog. The prefix comes
 * from CNLog.getLogConfigs() and the directory from CNLog.filePrinter.dirPath, so both must be set
 * before the name, path and retention methods run.
 */
package com.milavan.android.log;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

class FileUtil {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private static final String TAG = "FileUtil";

    /**
     * Returned by getAvailableSpace when StatFs fails, so a failure (-1) differs from a full
     * volume (0).
     */
    private static final int SPACE_IS_NOT_ENOUGH = -1;

    private FileUtil() {
    }

    static String getSdcardPath() {
        File sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        return sdDir.getAbsolutePath();
    }

    static boolean hasSDCard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * With prefix "app" this gives dirPath, File.separator, then "app_yyyy-MM-dd" filled with
     * today's date.
     */
    static String getTodayLogFilePath() {
        return getLogFilePath(getTodayLogFileName());
    }

    public static String getLogFilePath(String filename) {
        return getCNLogPath() + File.separator + filename;
    }

    static String getTodayLogFileName() {

        final Date currentDate = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                DATE_PATTERN, Locale.CHINA);
        String dateStr = simpleDateFormat.format(currentDate);
        final String fileNamePrefix = CNLog.getLogConfigs().getFileNamePrefix();
        // A null or empty prefix yields the bare date, which is why deleteOutDateFile only splits
        // on "_" when a prefix is set.
        if (!TextUtils.isEmpty(fileNamePrefix)) {
            return fileNamePrefix + "_" + dateStr;
        }
        return dateStr;
    }

    static String getCNLogPath() {
        return CNLog.filePrinter.dirPath;
    }

    /**
     * Compares the file system's block size of the given directory with the given value.
     */
    @SuppressLint("NewApi")
    static boolean logFileDirSpaceMax(File directory, long maxSpace) {
        // Stays false if StatFs throws, so an unreadable path reports that nothing can be saved.
        boolean canSave = false;
        try {
            StatFs sf = new StatFs(directory.getPath());
            long blockSize;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = sf.getBlockSizeLong();
            } else {
                blockSize = sf.getBlockSize();
            }

            if (blockSize >= maxSpace) {
                canSave = true;
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return canSave;
    }

    @SuppressLint("NewApi")
    public static long getAvailableSpace(File dir) {
        long remain = 0L;
        try {
            StatFs sf = new StatFs(dir.getPath());
            long blockSize, availCount;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = sf.getBlockSizeLong();
                availCount = sf.getAvailableBlocksLong();
            } else {
                blockSize = sf.getBlockSize();
                availCount = sf.getAvailableBlocks();
            }

            // Free bytes are block size times available blocks, e.g. 4096 × 1000 = 4,096,000; on
            // API 18 and later the long getters are used.
            remain = blockSize * availCount;

        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
            remain = SPACE_IS_NOT_ENOUGH;
        }

        return remain;
    }

    /**
     * Deletes only the direct entries of logDir; File.delete fails on a subdirectory that still
     * holds files, and every delete result is ignored.
     */
    static void deleteAllFileByDir(File logDir) {
        if (logDir == null || !logDir.isDirectory()) {
            return;
        }

        File[] allFile = logDir.listFiles();
        if (allFile == null || allFile.length == 0) {
            return;
        }

        for (File file : allFile) {
            file.delete();
        }
    }

    static void deleteOutDateFile(File logDir, int maxSaveLogDay) {
        if (logDir == null || !logDir.isDirectory()) {
            return;
        }

        // Zero or negative retention turns age-based cleanup off.
        if (maxSaveLogDay <= 0) {
            return;
        }

        File[] allFile = logDir.listFiles();
        if (allFile == null || allFile.length == 0) {
            return;
        }

        for (File file : allFile) {
            if (file.isDirectory()) {
                continue;
            }
            String fileName = file.getName();

            if (!TextUtils.isEmpty(CNLog.getLogConfigs().getFileNamePrefix())) {
                //不为空的情况下，文件名称分割的取值需要特殊处理下
                final String[] splits = fileName.split("_");
                if (splits == null || splits.length == 0) {
                    continue;
                }
                // With a prefix, the date is the text after the last "_", so "my_app_yyyy-MM-dd"
                // gives "yyyy-MM-dd" even if the prefix holds underscores; a name with no "_" is
                // kept whole.
                if (splits.length > 1) {
                    fileName = splits[splits.length - 1];
                } else if (splits.length == 1) {
                    fileName = fileName.split("_")[0];
                }
            }

            // A name that does not parse as a date returns false, so other files in the directory
            // are kept.
            if (canDeleteSDLog(fileName, maxSaveLogDay)) {
                file.delete();
            }
        }
    }

    /**
     * A null or empty fileName matches every entry, otherwise any name containing it; returns true
     * whenever the listing was non-empty, even if a delete failed.
     */
    static boolean delFilterFile(File logDir, String fileName) {

        if (logDir == null || !logDir.isDirectory()) {
            return false;
        }

        File[] allFile = logDir.listFiles();
        if (allFile == null || allFile.length == 0) {
            return false;
        }

        for (File file : allFile) {
            String logName = file.getName();
            if (TextUtils.isEmpty(fileName) || logName.contains(fileName)) {
                file.delete();
            }
        }
        return true;
    }

    public static boolean deleteFile(File file) {
        boolean result = false;
        if (file.isFile() && file.exists()) {
            result = file.delete();
        }
        return result;
    }

    /**
     * The cutoff keeps the current time of day while a parsed name is at midnight, so with
     * maxSaveDay 15 the file dated exactly 15 days ago is already before the cutoff and is
     * deleted.
     */
    static boolean canDeleteSDLog(String filename, int maxSaveDay) {
        final Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, maxSaveDay * -1);
        final Date cutoffDate = calendar.getTime();
        Date sdDataDate = parseDate(filename);
        if (sdDataDate != null) {
            return sdDataDate.before(cutoffDate);
        }

        return false;
    }

    private static Date parseDate(String dateSrc) {
        if (dateSrc == null) {
            return null;
        }

        if ("".equals(dateSrc.trim())) {
            return null;
        }
        dateSrc = dateSrc.trim();
        SimpleDateFormat formatter = new SimpleDateFormat(
                DATE_PATTERN, Locale.CHINA);
        Date rtn = null;
        try {
            // parse reads from the start and ignores trailing text, so "yyyy-MM-dd.log" still
            // yields its date; an unparseable name gives null.
            rtn = formatter.parse(dateSrc);

        } catch (ParseException e) {
            Log.w(TAG, "[parseDate]", e);
            e.printStackTrace();
        }
        return rtn;
    }

}
