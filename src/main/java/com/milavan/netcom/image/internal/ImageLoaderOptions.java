/*
 * Defaults are fade and cache on, logging and indicators off, and no placeholder, error image or
 * target size. Builder writes into a single options instance and build() hands back that same
 * object each time. A setter called after build() therefore also changes options that were already
 * built.
 */
package com.milavan.netcom.image.internal;

import com.milavan.netcom.core.XSize;

/**
 * 一次图片加载的选项；字段为0或null时表示不设置。
 */
public class ImageLoaderOptions {

    public int mPlaceholderResId;
    public int mErrorResId;
    public XSize mTargetSize;
    /**
     * Builder has no setter for this field, so it can only be changed on the built object itself.
     */
    public boolean isFade = true;
    public boolean isCache = true;
    public boolean isLogEnable;
    public boolean indicatorsEnabled;

    public static class Builder {

        private final ImageLoaderOptions mOptions = new ImageLoaderOptions();

        public Builder setPlaceholderResId(int resId) {
            mOptions.mPlaceholderResId = resId;
            return this;
        }

        public Builder setErrorResId(int resId) {
            mOptions.mErrorResId = resId;
            return this;
        }

        public Builder setTargetSize(XSize size) {
            mOptions.mTargetSize = size;
            return this;
        }

        public Builder isCache(boolean cache) {
            mOptions.isCache = cache;
            return this;
        }

        public Builder isLogEnable(boolean logEnable) {
            mOptions.isLogEnable = logEnable;
            return this;
        }

        public Builder setIndicatorsEnabled(boolean enabled) {
            mOptions.indicatorsEnabled = enabled;
            return this;
        }

        public ImageLoaderOptions build() {
            return mOptions;
        }
    }
}
