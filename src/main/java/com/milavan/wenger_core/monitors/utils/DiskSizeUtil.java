/*
 * Reports free and total bytes of the internal data partition and of external storage through
 * StatFs, by multiplying the block count by the block size. The external variants first check that
 * the storage state is MEDIA_MOUNTED and return -1 otherwise, so callers must read -1 as "no
 * value" rather than as a size. The methods keep no state, so one instance can be reused.
 */
package com.milavan.wenger_core.monitors.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class DiskSizeUtil {

    /**
     * 从/data中获取,可用的内存空间.
     */
    public long getAvailableInternalDiskSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // For example, 1,000 available blocks of 4,096 bytes give 4,096,000 bytes; the product is
        // taken in long.
        return availableBlocks * blockSize;
    }

    /**
     * 从/data中获取,总的内存空间.
     */
    public long getTotalInternalDiskSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * 外部磁盘内存用量,判断外部存储是否可用.
     */
    private boolean externalDiskAvailable() {
        // Comparing against MEDIA_MOUNTED alone excludes read-only mounts, which report a
        // different state.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 外部磁盘内存用量,可用内存空间；外部存储不可用时返回-1。
     */
    public long getAvailableExternalDiskSize() {
        if (externalDiskAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        }
        return -1;
    }


    /**
     * 外部磁盘内存用量,总内存空间；外部存储不可用时返回-1。
     */
    public long getTotalExternalDiskSize() {
        if (externalDiskAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        }
        return -1;
    }

}
