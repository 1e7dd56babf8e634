/*
 * Gives total and available system memory in bytes, plus human-readable forms through Formatter.
 * The total is parsed from the first line of /proc/meminfo; if reading it throws an IOException,
 * it comes from ActivityManager.MemoryInfo.totalMem instead. The available size always comes from
 * MemoryInfo.availMem. The constructor fetches the ActivityManager once and keeps the Context for
 * formatting.
 */
package com.milavan.wenger_core.monitors.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 内存空间大小获取类 ，
 *
 */
public class MemorySizeUtil {

    private Context mContext;
    private ActivityManager mActivityManager;

    public MemorySizeUtil(Context context) {
        mContext = context;
        mActivityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * 获取系统总内存空间
     */
    public long getSystemTotalMemorySize() {
        long systemTotalMemory = 0;
        try {
            // /proc/meminfo读出的内核信息第一行是系统总内存大小
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            //从中获取数字（单位kB）
            String firstLine = bufferedReader.readLine();
            // The line is split on runs of whitespace, so "MemTotal:   2048000 kB" yields token 1
            // = 2048000, which times 1024L gives 2,097,152,000 bytes. The L keeps the
            // multiplication in long.
            systemTotalMemory = Integer.parseInt(firstLine.split("\\s+")[1]) * 1024L;
            bufferedReader.close();
        } catch (IOException e) {
            Log.w("MemorySizeUtil", "read /proc/meminfo failed", e);
            // The fallback fills a fresh MemoryInfo, so the result is still in bytes, like the
            // parsed value.
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            mActivityManager.getMemoryInfo(memoryInfo);
            systemTotalMemory = memoryInfo.totalMem;
        }
        return systemTotalMemory;
    }

    /**
     * 获得系统可用内存.
     */
    public long getSystemAvaialbeMemorySize() {
        //获得MemoryInfo对象
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        //获得系统可用内存，保存在MemoryInfo对象上
        mActivityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    /**
     * 获得系统总内存
     */
    public String getFormateSystemTotalMemorySize() {
        return formateFileSize(getSystemTotalMemorySize());
    }


    /**
     * 获得系统可用内存，返回的是String类型的结果.
     */
    public String getFormateSystemAvaialbeMemorySize() {
        return formateFileSize(getSystemAvaialbeMemorySize());
    }


    /**
     * 格式化单位
     */
    private String formateFileSize(long size) {
        // Formatter picks the unit from the size and formats it for the context's locale.
        return Formatter.formatFileSize(mContext, size);
    }
}
