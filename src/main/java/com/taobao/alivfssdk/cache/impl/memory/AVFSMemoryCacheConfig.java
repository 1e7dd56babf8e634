/*
 * Holds the two byte limits for the memory cache, a total size and a free-buffer pool size, built
 * through Builder, which rejects zero and negative values. getDefaultConfig sets both to 1 MB.
 */
package com.taobao.alivfssdk.cache.impl.memory;

public class AVFSMemoryCacheConfig {
    public long mMaxSize;
    public long mMaxFreeSize;

    protected static final int DEFAULT_BYTE_SIZE = 1*1024*1024; // Byte
    /**
     * Size that AVFSLruCache.offerMaxAvailable allocates when its free pool is empty.
     */
    protected static final int DEFAULT_MAX_BUFFER_SIZE = 40*1024; // Byte
    protected static final int DEFAULT_FREE_BUFFER_SIZE = 1*1024*1024; // Byte

    private AVFSMemoryCacheConfig(Builder builder) {
        mMaxSize = builder.mMaxSize;
        mMaxFreeSize = builder.mMaxFreeSize;
    }

    public static AVFSMemoryCacheConfig getDefaultConfig() {
        return new Builder()
                .maxSize(DEFAULT_BYTE_SIZE)
                .maxFreeSize(DEFAULT_FREE_BUFFER_SIZE)
                .build();
    }

    public static final class Builder {
        /**
         * A Builder whose setters are never called leaves both fields at 0, and build accepts them
         * unchanged.
         */
        private long mMaxSize;
        private long mMaxFreeSize;

        public Builder maxSize(long maxSize) {
            // Zero is rejected as well as negative values.
            if (maxSize <= 0) {
                throw new RuntimeException("maxSize for AVFSMemoryCache cannot be less than zero!");
            }
            this.mMaxSize = maxSize;
            return this;
        }

        public Builder maxFreeSize(long maxFreeSize) {
            if (maxFreeSize <= 0) {
                throw new RuntimeException("maxFreeSize for AVFSMemoryCache cannot be less than zero!");
            }
            this.mMaxFreeSize = maxFreeSize;
            return this;
        }

        public AVFSMemoryCacheConfig build() {
            return new AVFSMemoryCacheConfig(this);
        }
    }
}
