/*
 * Holds the state that UpdateManager and its callers share: the download directory, and a
 * concurrent map from download id to target file. UpdateManager fills and polls that map and
 * removeDownloadTask empties it; the class also hashes files.
 */
package com.milavan.android.updatemanager;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UpdateUtils {

    /**
     * volatile so a directory set on one thread is seen by startService on another; the default
     * resolves to "Download".
     */
    private static volatile String downloadDirectory = Environment.DIRECTORY_DOWNLOADS;

    /** 下载任务id -> 下载文件 */
    private static final Map<Long, File> downloadTasks = new ConcurrentHashMap<>();

    /**
     * 文件的md5（小写十六进制），文件不存在或读取失败时为 null
     */
    public static String getMD5(String filePath) {
        File file = filePath == null ? null : new File(filePath);
        // A null path, a missing file or a directory gives null before any reading.
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two lowercase hex digits per byte, so a result is always 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 下载目录，相对外部存储根目录
     */
    public static String getDownloadDirectory(Context context) {
        return downloadDirectory;
    }

    static void setDownloadDirectory(Context context, String downloadDirectory) {
        UpdateUtils.downloadDirectory = downloadDirectory;
    }

    static void addDownloadTask(long downloadId, File file) {
        downloadTasks.put(downloadId, file);
    }

    static boolean isDownloadTask(long downloadId) {
        return downloadTasks.containsKey(downloadId);
    }

    /**
     * 移除下载任务：停止下载并删除已下载的文件
     */
    public static void removeDownloadTask(Context context, long downloadId) {
        // Taking the id out is what makes the copy loop stop at its next chunk; an unknown id does
        // nothing.
        File file = downloadTasks.remove(downloadId);
        if (file != null) {
            file.delete();
        }
    }
}
