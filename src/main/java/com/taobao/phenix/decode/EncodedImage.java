/*
 * Holds one encoded image, whose source is either a MemoryFile or a byte array slice, chosen by
 * the data mode. isAvailable checks only the source that matches the current mode, so a caller
 * must set both the mode and that source before decoding. getCompressFormat sniffs the byte array
 * once and caches the answer. release closes the memory file or returns the array to the shared
 * pool, then clears the input; finalize calls it as a last resort.
 */
package com.taobao.phenix.decode;

import android.os.MemoryFile;

import com.taobao.phenix.decode.ImageFormatChecker.ImageType;
import com.taobao.phenix.intf.Phenix;

/**
 * Holds the encoded input (a memory file, or a byte array with offset and length), the scale hint, the cache hit info and the image format.
 */
public class EncodedImage {
    /**
     * The field defaults to 0, which matches neither mode, so isAvailable stays false until
     * setDataMode is called.
     */
    public static final int MEMORY_FILE_MODE = 1;
    public static final int BYTE_ARRAY_MODE = 2;

    /*cache hit info*/
    public static class CacheInfo {
        public static final int LOW_LEVEL = -1;  //downgraded level
        public static final int EXACT_LEVEL = 0; //the same as requested
        public static final int HIGH_LEVEL = 1;  //upgraded level
        /**
         * Holds one of LOW_LEVEL, EXACT_LEVEL or HIGH_LEVEL, comparing the cached entry with the
         * requested size.
         */
        public int adaptLevel;
    }

    /*the hint info to downscale image*/
    public static class ScaleInfo {
        public int targetWidth;
        public int targetHeight;
    }

    private MemoryFile mInputMemoryFile;
    private byte[] mInputByteArray;
    private int mInputOffset;
    private int mInputLength;
    private int mDataMode;
    private boolean mIsWebpWithAlpha;
    // the url of the encoded image
    private String mUrl;
    // the cache hit info, null when not from cache
    private CacheInfo mCacheInfo;
    // the hint info
    private ScaleInfo mScaleInfo;
    private String mImageExt;
    // lazily detected compress format
    private ImageType mCompressFormat;

    public EncodedImage(final String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isWebpWithAlpha() {
        return mIsWebpWithAlpha;
    }

    public void setWebpWithAlpha(boolean webpWithAlpha) {
        mIsWebpWithAlpha = webpWithAlpha;
    }

    public MemoryFile getInputMemoryFile() {
        return mInputMemoryFile;
    }

    public void setInputMemoryFile(MemoryFile inputMemoryFile) {
        mInputMemoryFile = inputMemoryFile;
    }

    public byte[] getInputByteArray() {
        return mInputByteArray;
    }

    public void setInputByteArray(byte[] inputByteArray) {
        mInputByteArray = inputByteArray;
    }

    public int getInputOffset() {
        return mInputOffset;
    }

    public void setInputOffset(int inputOffset) {
        mInputOffset = inputOffset;
    }

    public int getInputLength() {
        return mInputLength;
    }

    public void setInputLength(int inputLength) {
        mInputLength = inputLength;
    }

    public int getDataMode() {
        return mDataMode;
    }

    public void setDataMode(int dataMode) {
        mDataMode = dataMode;
    }

    /**
     * Scaling needs both a usable input and a hint; a hint set on released input is ignored.
     */
    public boolean needScale() {
        return isAvailable() && mScaleInfo != null;
    }

    public ScaleInfo getScaleInfo() {
        return mScaleInfo;
    }

    public void setScaleInfo(ScaleInfo scaleInfo) {
        mScaleInfo = scaleInfo;
    }

    public CacheInfo getCacheInfo() {
        return mCacheInfo;
    }

    public void setCacheInfo(CacheInfo cacheInfo) {
        mCacheInfo = cacheInfo;
    }

    public boolean isFromCache() {
        return mCacheInfo != null;
    }

    public String getImageExt() {
        return mImageExt;
    }

    public void setImageExt(String imageExt) {
        mImageExt = imageExt;
    }

    public ImageType getCompressFormat() {
        if (mCompressFormat == null) {
            // Only the byte array is sniffed, even in memory file mode. Any non-null result,
            // UNKNOWN included, is cached, so later input or extension changes are not
            // re-examined.
            mCompressFormat = ImageFormatChecker.getType(mInputByteArray);
            if (mCompressFormat == ImageType.UNKNOWN) {
                // The extension is a fallback, matched without case: unrecognised bytes with
                // ".JPEG" give JPEG, and ".png" gives PNG_A whatever the real alpha.
                if (".webp".equalsIgnoreCase(mImageExt)) {
                    mCompressFormat = ImageType.WEBP;
                } else if (".png".equalsIgnoreCase(mImageExt)) {
                    mCompressFormat = ImageType.PNG_A;
                } else if (".jpg".equalsIgnoreCase(mImageExt) || ".jpeg".equalsIgnoreCase(mImageExt)) {
                    mCompressFormat = ImageType.JPEG;
                }
            }
        }
        return mCompressFormat;
    }

    /**
     * Byte array mode checks mInputLength, not the array's size, so a non-empty array whose length
     * is still 0 counts as unavailable.
     */
    public boolean isAvailable() {
        return (mDataMode == MEMORY_FILE_MODE && mInputMemoryFile != null && mInputMemoryFile.length() > 0)
                || (mDataMode == BYTE_ARRAY_MODE && mInputByteArray != null && mInputLength > 0);
    }

    public void release() {
        if (mInputMemoryFile != null) {
            MemoryFileHelper.safelyCloseMemoryFile(mInputMemoryFile);
        }
        // The array goes back to the pool, so no one may keep using it after release.
        if (mInputByteArray != null && Phenix.instance().getByteArrayPool() != null) {
            Phenix.instance().getByteArrayPool().putBuf(mInputByteArray);
        }
        // Clearing these makes a second release a no-op and turns isAvailable false. The mode and
        // the cached format are kept.
        mInputMemoryFile = null;
        mInputByteArray = null;
        mInputOffset = 0;
        mInputLength = 0;
    }

    @Override
    protected void finalize() {
        // Any Throwable from release or the superclass is printed and swallowed, so finalization
        // never throws.
        try {
            release();
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
