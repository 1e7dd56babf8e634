/*
 * Holds the logging settings: retention days, directory name, disk and per-file size limits, cache
 * queue length, flush flag, file-name prefix and overflow strategy. Because the constructor is
 * private, instances come from Builder.create, which copies every builder field through the
 * setters. getDefaultConfig is a preset built on the builder defaults. newInstance is separate and
 * builds an xlog LogConfiguration from a tag and a level.
 */
package com.milavan.android.log;

import com.elvishew.xlog.LogConfiguration;

/**
 * The setters are public, so a config can still be changed after create.
 */
public class LogConfigs {

    /**
     * 默认日志路径
     */
    public static final String LOG_PATH = "CN_LOG";
    /**
     * 默认日志保存天数
     */
    public static final int LOG_SAVE_DAYS = 15;
    /**
     * 默认磁盘日志占用内存
     */
    public static final long LOG_DISK_MEMORY_SIZE = 100 * 1024;

    /**
     * 默认缓存队列长度
     */
    public static final int LOG_CACHE_POLL_SIZE = 12;

    /**
     * 默认强制刷新磁盘
     */
    public static final boolean FORCE_FLUSH = true;

    /**
     * 默认单条日志最大占用磁盘空间20k
     */
    public static final long SINGLE_LOG_MEMORY_SIZE = 20 * 1024;

    /**
     * 默认日志文件名的前面部分
     */
    public static final String FILE_NAME_PREFIX = "";

    /**
     * 当单个日志文件大小超过singleLogMaxSize时候，默认处理策略为删除文件
     */
    public static final FileSizeOverflowStrategy FILE_SIZE_OVERFLOW_STRATEGY = FileSizeOverflowStrategy.DELETE;

    /**
     * 保存的文件路径
     */
    private String logPath;

    /**
     * 保存天数
     */
    private int logSaveDays;

    /**
     * 磁盘日志占用内存
     */
    private long logDiskMemSize;


    /**
     * 缓存队列长度
     */
    private int logCachePollSize;

    /**
     * 强制刷新磁盘
     */
    private boolean forceFlush;

    /**
     * 文件名的前面部分
     */
    private String fileNamePrefix;

    /**
     * 单条日志最大占用磁盘空间
     */
    private long singleLogMaxSize;

    /**
     * 当单个日志文件大小超过singleLogMaxSize时候，处理策略
     */
    private FileSizeOverflowStrategy fileSizeOverflowStrategy;


    /**
     * @return the logPath
     */
    public String getLogPath() {
        return logPath;
    }

    /**
     * 保存的文件路径
     *
     * @param logPath
     */
    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    /**
     * @return the logSaveDays
     */
    public int getLogSaveDays() {
        return logSaveDays;
    }

    /**
     * 保存天数
     *
     * @param logSaveDays
     */
    public void setLogSaveDays(int logSaveDays) {
        this.logSaveDays = logSaveDays;
    }

    /**
     * @return the logDiskMemSize
     */
    public long getLogDiskMemSize() {
        return logDiskMemSize;
    }

    /**
     * 磁盘日志占用内存
     *
     * @param logDiskMemSize
     */
    public void setLogDiskMemSize(long logDiskMemSize) {
        this.logDiskMemSize = logDiskMemSize;
    }

    /**
     * @return the logCachePollSize
     */
    public int getLogCachePollSize() {
        return logCachePollSize;
    }

    public void setLogCachePollSize(int logCacheSize) {
        this.logCachePollSize = logCacheSize;
    }

    /**
     * @return the forceFlush
     */
    public boolean isForceFlush() {
        return forceFlush;
    }

    public void setForceFlush(boolean forceFlush) {
        this.forceFlush = forceFlush;
    }

    /**
     * Empty by default; FileUtil adds the prefix and "_" to file names only when this is neither
     * null nor empty.
     */
    public String getFileNamePrefix() {
        return fileNamePrefix;
    }

    public void setFileNamePrefix(String fileNamePrefix) {
        this.fileNamePrefix = fileNamePrefix;
    }

    public long getSinglelogMaxSize() {
        return singleLogMaxSize;
    }

    public void setSinglelogMaxSize(long singleLogMaxSize) {
        this.singleLogMaxSize = singleLogMaxSize;
    }

    public FileSizeOverflowStrategy getFileSizeOverflowStrategy() {
        return fileSizeOverflowStrategy;
    }

    public void setFileSizeOverflowStrategy(FileSizeOverflowStrategy fileSizeOverflowStrategy) {
        this.fileSizeOverflowStrategy = fileSizeOverflowStrategy;
    }

    private LogConfigs() {
        super();
    }


    public static LogConfiguration newInstance(String tag, int logLevel) {
        // Sets only level and tag on a fresh xlog builder, then calls nb(); every other
        // LogConfiguration option keeps xlog's default.
        return new LogConfiguration.Builder()
                .logLevel(logLevel)
                .tag(tag)
                .nb()
                .build();
    }

    public static LogConfigs getDefaultConfig() {
        // Matches the Builder defaults except the disk size, which becomes 102400 bytes (100 *
        // 1024) instead of 307200; the single-file size of 20480 bytes and the empty prefix come
        // from the builder.
        return new LogConfigs.Builder()
                .setForceFlush(FORCE_FLUSH)         //强制刷新磁盘策略
                .setLogCachePollSize(LOG_CACHE_POLL_SIZE)   //缓存日志的最大长度
                .setLogDiskMemSize(LOG_DISK_MEMORY_SIZE)    //最大磁盘占用量
                .setLogPath(LOG_PATH)       //日志存储路径
                .setLogSaveDays(LOG_SAVE_DAYS)  //日志保留天数
                .setFileSizeOverflowStrategy(FILE_SIZE_OVERFLOW_STRATEGY)   //当单个日志文件大小超过singleLogMaxSize时候，处理策略
                .create();
    }

    public static class Builder {
        /**
         * Each field starts at its matching class constant, so create() on an untouched Builder
         * still gives a complete config.
         */
        private String logPath = LOG_PATH;
        private int logSaveDays = LOG_SAVE_DAYS;
        /**
         * 15 days × 20480 bytes = 307200 bytes, one single-log maximum for each retained day.
         */
        private long logDiskMemSize = LOG_SAVE_DAYS * SINGLE_LOG_MEMORY_SIZE;
        private int logCachePollSize = LOG_CACHE_POLL_SIZE;
        private boolean forceFlush = FORCE_FLUSH;
        private long singleLogMaxSize = SINGLE_LOG_MEMORY_SIZE;
        private String filenamePrefix = FILE_NAME_PREFIX;
        private FileSizeOverflowStrategy fileSizeOverflowStrategy = FILE_SIZE_OVERFLOW_STRATEGY;

        public Builder() {
        }


        /**
         * 保存的文件路径
         *
         * @param logPath
         */
        public Builder setLogPath(String logPath) {
            // No check is made; a null or empty path is passed to create unchanged.
            this.logPath = logPath;
            return this;
        }

        /**
         * 保存天数
         *
         * @param logSaveDays
         */
        public Builder setLogSaveDays(int logSaveDays) {
            // Stored as given with no range check; FileUtil.deleteOutDateFile treats zero or less
            // as no cleanup.
            this.logSaveDays = logSaveDays;
            return this;
        }

        /**
         * 磁盘日志占用内存
         *
         * @param logDiskMemSize
         */
        public Builder setLogDiskMemSize(long logDiskMemSize) {
            this.logDiskMemSize = logDiskMemSize;
            return this;
        }

        public Builder setSingleLogMaxSize(long singleLogMaxSize) {
            this.singleLogMaxSize = singleLogMaxSize;
            return this;
        }

        public Builder setLogCachePollSize(int logCacheSize) {
            this.logCachePollSize = logCacheSize;
            return this;
        }

        public Builder setForceFlush(boolean forceFlush) {
            this.forceFlush = forceFlush;
            return this;
        }

        /**
         * A null or empty prefix makes FileUtil name files by the date alone.
         */
        public Builder setFilenamePrefix(String prefix) {
            this.filenamePrefix = prefix;
            return this;
        }

        public Builder setFileSizeOverflowStrategy(FileSizeOverflowStrategy fileSizeOverflowStrategy) {
            this.fileSizeOverflowStrategy = fileSizeOverflowStrategy;
            return this;
        }

        /**
         * 创建日志配置对象
         */
        public LogConfigs create() {
            // Fields are copied one by one; a field added to both classes must also be copied
            // here, or the config keeps Java's default value for it.
            LogConfigs cfg = new LogConfigs();
            cfg.setLogPath(this.logPath);
            cfg.setLogSaveDays(this.logSaveDays);
            cfg.setLogCachePollSize(this.logCachePollSize);
            cfg.setLogDiskMemSize(this.logDiskMemSize);
            cfg.setSinglelogMaxSize(this.singleLogMaxSize);
            cfg.setForceFlush(this.forceFlush);
            cfg.setFileNamePrefix(this.filenamePrefix);
            cfg.setFileSizeOverflowStrategy(this.fileSizeOverflowStrategy);
            return cfg;
        }
    }

}
