/*
 * Resolves the directory that CNLog writes to.
 */
package com.milavan.wenger_log;

import android.content.Context;

import com.milavan.android.log.CNLog;

import java.io.File;

/**
 * 日志文件所在目录
 */
public class XLogInitializer {

    /**
     * CNLog写日志文件的目录：未指定路径时为应用私有目录下的CN_LOG
     */
    public static File getInternalCacheLogDirectory(Context context, String appId) {
        String logPath = CNLog.getLogConfigs().getLogPath();
        // A path equal to "CN_LOG" is taken as relative and placed under the app's files
        // directory. Any other path is used as given.
        if ("CN_LOG".equals(logPath)) {
            return new File(context.getFilesDir(), logPath);
        }
        return new File(logPath);
    }
}
