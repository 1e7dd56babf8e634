/*
 * A printer that, while enabled, formats each log line with a timestamp, pid-tid and level name,
 * and passes it to the shared FileLogDelegate for buffered writing. The constructor resolves the
 * log directory, which the delegate later reads through CNLog.filePrinter.
 */
package com.milavan.android.log;

import android.content.Context;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.flattener.Flattener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 自定义FilePrinter， 该Printer只实现文件缓存
 */
public class DataFilePrinter extends ToggleablePrinter {

    Context context;

    String dirPath;

    FileLogDelegate delegate;

    FileLogFlattener logFlattener;

    DataFilePrinter(Context context, LogConfigs logConfigs) {
        this.context = context;
        //当未指定存储路径时，采用app的私有路径，无需写入权限。
        if(logConfigs.getLogPath().equals(LogConfigs.LOG_PATH)) {
            dirPath = context.getFilesDir().getPath() + File.separator + logConfigs.getLogPath();
        }else{
            dirPath = logConfigs.getLogPath();
        }
        // Also stores logConfigs in the delegate, which uses them the first time its singleton is
        // built.
        delegate = FileLogDelegate.getInstance(logConfigs);
        logFlattener = new FileLogFlattener();
    }

    /**
     * 这里负责拦截日志信息，并将它们写入本地文件。
     * @param logLevel
     * @param tag
     * @param msg
     */
    @Override
    public void printlnOnEnable(int logLevel, String tag, String msg) {
        //写入日志文件
        delegate.logToFile(msg, logFlattener, tag, logLevel);
    }

    public void writeFile(String path, String fileName, String msg) {
        delegate.writeFile(path, fileName, msg);
    }

    /**
     * 同步上传日志时调用，以确保要上传的内容已经写入文件。
     */
    public void flush() {
        // Only queues the drain; it returns before the lines are on disk.
        delegate.flush();
    }

    class FileLogFlattener implements Flattener {
        /**
         * SimpleDateFormat is not thread-safe, which is why flatten is synchronized.
         */
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);

        @Override
        public synchronized CharSequence flatten(int logLevel, String tag, String msg) {

            // Produces, for example, "<time> 1234-1240 [<level name>] hello", with the pid and tid
            // of the calling thread.
            String time = format.format(new Date());
            return time
                    + " " + android.os.Process.myPid() + "-" + android.os.Process.myTid()
                    + " [" + LogLevel.getLevelName(logLevel) + "]"
                    + " " + msg;
        }


    }



}
