/*
 * Stores and reads encoded image bytes in a MultiNBCache disk cache, where one cache key can hold
 * several catalogs, each an int with width in the upper 16 bits and height in the lower 16. Writes
 * go into the data block under the request's key and catalog, either from a byte array or streamed
 * in 4 KB chunks through a memory item that is then committed. Reads either fetch the exact
 * catalog or, when scaling is allowed, list the key's catalogs from the index block, pick the
 * nearest size and wrap the bytes in an EncodedImage tagged with that match level. Only clear,
 * initialize and remove are synchronized.
 */
package com.taobao.phenix.impl;

import android.content.Context;

import com.taobao.nbcache.ConfigObject;
import com.taobao.nbcache.MultiNBCache;
import com.taobao.phenix.decode.EncodedImage;
import com.taobao.phenix.decode.ImageFormatChecker;
import com.taobao.phenix.intf.ImageInfo;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.UrlImageInfo;
import com.taobao.phenix.toolbox.Logger;
import com.taobao.phenix.volley.Cache;
import com.taobao.phenix.volley.requests.Request;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class NewCache implements Cache {

    /**
     * Data block holding the encoded bytes; entries are read by the cache key followed by the
     * catalog's decimal value.
     */
    public static final String blockName = "imageBlock";
    /**
     * Block queried for the catalogs stored under a cache key; clear removes it together with the
     * data block.
     */
    public static final String blockNameIndex = "imageBlockIndex";

    /**
     * Holds the application context so the cache does not keep a shorter-lived context alive;
     * stays null for a null argument and is passed to MultiNBCache.init.
     */
    Context context;
    /**
     * Set only when setBlockConfig succeeds, so later initialize calls keep retrying the block
     * config until it does.
     */
    private boolean mInitConfig = false;

    public NewCache(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        Logger.i("PHENIX.ALL", "[NewCache] context external cache dir:%s", this.context != null ? this.context.getExternalCacheDir() : null);
    }

    @Override
    public synchronized void clear() {
        MultiNBCache.removeBlock(blockNameIndex);
        MultiNBCache.removeBlock(blockName);
    }

    /** Adapt levels used by {@link NewCache#get(UrlImageInfo, boolean, boolean)} */
    private static final int CACHE_LEVEL_LOWER = -1;
    private static final int CACHE_LEVEL_EQUAL = 0;
    private static final int CACHE_LEVEL_HIGHER = 1;

    /**
     * output[0] adaptLevel
     * output[1] resultCatalog
     */
    private int[] getAdaptBestLevelInfo(int inputCatalog, int[] catalogs) {
        // Catalogs unpack as width from the upper 16 bits and height from the lower 16, e.g.
        // 200x100 is (200 << 16) | 100.
        int inputWidth = (inputCatalog & 0xffff0000) >> 16;
        int inputHeight = inputCatalog & 0xffff;

        // An empty catalogs array returns {CACHE_LEVEL_LOWER, -1}; get returns early before
        // passing one.
        int resultCatalog = -1;
        int resultLevel = CACHE_LEVEL_LOWER;
        int minDistance = Integer.MAX_VALUE;
        // An exact size ends the search as EQUAL; the first catalog larger in both dimensions
        // switches to HIGHER, after which only catalogs no smaller in either dimension can replace
        // it, by smaller width plus height distance. Before that the nearest catalog wins and the
        // level stays LOWER, even if it is larger in one dimension. Example: input 200x100 with
        // 100x50, 400x200, 300x150 picks 100x50 (distance 150), then 400x200 as HIGHER (300), then
        // 300x150 (150), returning {HIGHER, 300x150}.
        for (int catalog : catalogs) {
            int width = (catalog & 0xffff0000) >> 16;
            int height = (catalog & 0xffff);

            int widthDiff = width - inputWidth;
            int heightDiff = height - inputHeight;

            int distance = Math.abs(widthDiff) + Math.abs(heightDiff);
            if (distance == 0) {
                resultCatalog = catalog;
                resultLevel = CACHE_LEVEL_EQUAL;
                break;
            } else if (resultLevel == CACHE_LEVEL_LOWER && widthDiff > 0 && heightDiff > 0) {
                resultCatalog = catalog;
                resultLevel = CACHE_LEVEL_HIGHER;
                minDistance = distance;
            } else if (resultLevel != CACHE_LEVEL_HIGHER || (widthDiff >= 0 && heightDiff >= 0)) {
                if (distance < minDistance) {
                    minDistance = distance;
                    resultCatalog = catalog;
                }
            }
        }
        return new int[] {resultLevel, resultCatalog};
    }

    /*
     * Returns cached image with the nearest resolution to the desired resolution
     * @param allowLower {@code true}, allow the image found in cache with lower resolution to return.
     * @param allowHigher {@code true}, allow the image found in cache with higher resolution to return.
     * Of course if the cache is an exact hit, it is returned.
     */
    private EncodedImage get(UrlImageInfo imageInfo, boolean allowLower, boolean allowHigher) {
        // Local file paths skip the cache and return null.
        if (imageInfo.isLocalPath()) {// Do not cache the uri of local file path
            return null;
        }
        String cacheKey = imageInfo.getCacheKey();
        int targetCatalog = imageInfo.getCacheCatalog();

        boolean scaleEnabled = allowLower || allowHigher;
        EncodedImage img = null;
        // The catalog search needs a scaling flag and isFormatCorrect; otherwise only the exact
        // target catalog is read.
        if (imageInfo.isFormatCorrect() && scaleEnabled) {// need adapt best level
            int[] catalogs = MultiNBCache.getCatalog(blockNameIndex, cacheKey);
            // No catalogs under the key is a miss, returned as null without touching the data
            // block.
            if (catalogs == null || catalogs.length == 0) {
                Logger.i("PHENIX.ALL", "[NewCache] cache catalogs miss, key:%s", cacheKey);
                return null;
            }
            int[] adaptInfo = getAdaptBestLevelInfo(targetCatalog, catalogs);
            int adaptLevel = adaptInfo[0];
            int resultCatalog = adaptInfo[1];
            // A non-exact match is used only if its level is allowed, LOWER by allowLower and
            // HIGHER by allowHigher; a rejected match leaves img null.
            if (adaptLevel != CACHE_LEVEL_EQUAL && !(adaptLevel == CACHE_LEVEL_LOWER && allowLower) && !(adaptLevel == CACHE_LEVEL_HIGHER && allowHigher)) {
                Logger.w("PHENIX.ALL", "[NewCache] cache data miss, key:%s", cacheKey);
            } else {
                // getWrapEntry always returns an EncodedImage, so an index hit whose bytes are
                // gone shows as isAvailable() false rather than null.
                img = getWrapEntry(imageInfo, resultCatalog, adaptLevel);
                int imgWidth = (targetCatalog & 0xffff0000) >> 16;
                if (img.isAvailable() == false) {
                    Logger.w("PHENIX.ALL", "[NewCache] exist cache index(%d) but no data:%s", resultCatalog, imageInfo.getUrl());
                } else if (adaptLevel == CACHE_LEVEL_HIGHER) {
                    Logger.i("PHENIX.ALL", "[NewCache] find higher cache(actual:%d target:%d):%s",
                            ((resultCatalog & 0xffff0000) >> 16), imgWidth, imageInfo.getUrl());
                } else if (adaptLevel == CACHE_LEVEL_LOWER) {
                    Logger.i("PHENIX.ALL", "[NewCache] find lower cache(actual:%d target:%d):%s",
                            ((resultCatalog & 0xffff0000) >> 16), imgWidth, imageInfo.getUrl());
                } else {
                    Logger.i("PHENIX.ALL", "[NewCache] find exact cache(target:%d):%s", imgWidth, imageInfo.getUrl());
                }
            }
        } else {
            // The exact path returns a wrapped image even on a miss; the result must be checked
            // with isAvailable.
            img = getWrapEntry(imageInfo, targetCatalog, CACHE_LEVEL_EQUAL);
            Logger.i("PHENIX.ALL", "[NewCache] direct exact cache result:%b for key:%s", img.isAvailable(), cacheKey);
        }
        return img;
    }

    private EncodedImage getWrapEntry(UrlImageInfo imageInfo, int catalog, int adaptLevel) {
        // targetCatalog is the requested size, which differs from catalog, the one actually read,
        // when a nearer size was chosen.
        int targetCatalog = imageInfo.getCacheCatalog();
        // The same cacheKey-plus-catalog form is used as the memory item key in put(Request,
        // InputStream).
        String key = imageInfo.getCacheKey() + catalog;
        byte[] byteArray;
        int size = 0;
        if (Phenix.instance().getByteArrayPool() != null) {
            // With a pool, the read goes into the largest pooled buffer; a returned length above
            // the buffer size is treated as the needed size, so the buffer is returned and the
            // read repeated into one that large.
            byte[] data = Phenix.instance().getByteArrayPool().getMaxBuf();
            int len = MultiNBCache.readWithNoEncrypt(blockName, key, data);
            Logger.d("PHENIX.ALL", "[NewCache] new-cache read result %d%s, with pool buffer %dB, redundancy %dB, key:%s",
                    len, ((len >= 0) ? "B" : " err-code"), data.length, data.length - len, key);
            if (len > data.length) {
                Logger.i("PHENIX.ALL", "[NewCache] pool buffer size(%dB) not enough, take %dB retry, key:%s", data.length, len, key);
                Phenix.instance().getByteArrayPool().putBuf(data);
                data = Phenix.instance().getByteArrayPool().getBuf(len);
                len = MultiNBCache.readWithNoEncrypt(blockName, key, data);
            }
            byteArray = data;
            size = len;
        } else {
            // Without a pool the library allocates the array, and a null result becomes length 0.
            byte[] data = MultiNBCache.readWithNoEncrypt(blockName, key);
            byteArray = data;
            size = (data != null ? data.length : 0);
        }
        // Only the pool branch can produce a negative length; the buffer goes back to the pool and
        // the image is built empty.
        if (size < 0) {// correct wrong input
            Logger.w("PHENIX.ALL", "[NewCache] cache size negative %d, invalid cache, reset, key:%s", size, key);
            Phenix.instance().getByteArrayPool().putBuf(byteArray);
            byteArray = null;
            size = 0;
        }
        EncodedImage img = new EncodedImage(imageInfo.getUrl());
        img.setImageExt(imageInfo.getImageExt());
        // byte array taken from the pool
        img.setDataMode(EncodedImage.BYTE_ARRAY_MODE);
        img.setInputByteArray(byteArray);
        img.setInputLength(size);
        // The alpha check reads only the first size bytes of a pooled buffer that may be longer.
        img.setWebpWithAlpha(ImageFormatChecker.isExtendedWebpHeaderWithAlpha(byteArray, img.getInputLength()));
        EncodedImage.CacheInfo cacheInfo = new EncodedImage.CacheInfo();
        cacheInfo.adaptLevel = adaptLevel;
        img.setCacheInfo(cacheInfo);
        // Only a larger cached image gets ScaleInfo, holding the requested width and height
        // unpacked from targetCatalog.
        if (adaptLevel == CACHE_LEVEL_HIGHER) {
            EncodedImage.ScaleInfo scaleInfo = new EncodedImage.ScaleInfo();
            scaleInfo.targetWidth = (targetCatalog & 0xffff0000) >> 16;
            scaleInfo.targetHeight = targetCatalog & 0xffff;
            img.setScaleInfo(scaleInfo);
        }
        return img;
    }

    @Override
    public EncodedImage getBestEntry(Request<?> request) {
        // Lower and higher fallbacks follow the global Phenix preload-with-low-image and
        // scale-with-large-image settings.
        return get(request.getUrlImageInfo(), Phenix.instance().isPreloadWithLowImage(), Phenix.instance().isScaleWithLargeImage());
    }

    @Override
    public EncodedImage getEntry(Request<?> request) {
        return getEntry(request.getUrlImageInfo());
    }

    @Override
    public EncodedImage getEntry(UrlImageInfo imageInfo) {
        // Both flags false send get straight to the target catalog, with no index lookup.
        return get(imageInfo, false, false);
    }

    @Override
    public synchronized void initialize() {
        
        // MultiNBCache is opened as apiCache only if not yet initialised, then the data block is
        // configured once: block size 30, compressed, unencrypted, removable; the index block gets
        // no config here.
        boolean isNBInit = MultiNBCache.isInited();
        if(!isNBInit) {
            isNBInit = MultiNBCache.init("apiCache", context);
        }
        if (isNBInit && !mInitConfig) {
            ConfigObject mConfigObject = new ConfigObject();
            mConfigObject.blockSize = 30;
            mConfigObject.isCompress = true;
            mConfigObject.isEncrypt = false;
            mConfigObject.isRemovable = true;
            mInitConfig = MultiNBCache.setBlockConfig(blockName, mConfigObject);
        }
        // Reflects earlier calls too: a prior successful config logs success even when init fails
        // now.
        if (mInitConfig) {
            Logger.i("PHENIX.ALL", "[NewCache] init block %s success", blockName);
        } else {
            Logger.e("PHENIX.ALL", "[NewCache] init block %s failed", blockName);
        }
    }

    @Override
    public boolean put(Request<?> request, byte[] data, int offset, int dataLen) {
        UrlImageInfo imageInfo = request.getUrlImageInfo();
        // Local file paths are never cached; false is returned.
        if (imageInfo.isLocalPath()) {
            return false;
        }
        String key = imageInfo.getCacheKey();
        // A zero offset passes the whole array with dataLen marking the used length, avoiding a
        // copy; any other offset copies exactly dataLen bytes.
        byte[] bytes = (offset == 0) ? data : Arrays.copyOfRange(data, offset, offset + dataLen);
        boolean ok = MultiNBCache.writeCatalog(blockName, key, imageInfo.getCacheCatalog(), bytes, dataLen, true, -1);
        Logger.d("PHENIX.ALL", "[NewCache] put with byte array(bufferLen:%d, dataLen:%d) result:%b key:%s",
                (data != null ? data.length : 0), dataLen, ok, imageInfo.getCacheKey());
        return ok;
    }

    @Override
    public boolean put(Request<?> request, InputStream is) throws Exception {
        UrlImageInfo imageInfo = request.getUrlImageInfo();
        try {
            byte[] buf = null;
            // The 4 KB chunk buffer comes from the pool when one exists.
            if (Phenix.instance().getByteArrayPool() != null) {
                buf = Phenix.instance().getByteArrayPool().getBuf(4 * 1024);
            } else {
                buf = new byte[4 * 1024];
            }
            // Each chunk is appended to an in-memory item for the key and catalog; nothing is
            // committed until the whole stream is read.
            for (int len; (len = is.read(buf)) != -1;) {
                MultiNBCache.appendMemCatalogCacheItem(blockName, imageInfo.getCacheKey(), imageInfo.getCacheCatalog(), buf, len);
            }
        } catch (IOException ioe) {
            // Read failures become a plain Exception naming the URL, with no commit; the finally
            // closes the stream on every path.
            throw new Exception("NewCache read stream from network error at " + request.getUrl());
        } finally {
            is.close();
        }
        boolean ok = MultiNBCache.commitMemCacheItemIntoCatalogCacheDB(blockName, imageInfo.getCacheKey(), imageInfo.getCacheCatalog(), true, -1);
        Logger.d("PHENIX.ALL", "[NewCache] put with input stream result:%s key:%s", ok, imageInfo.getCacheKey());
        
        // These two calls run on the concatenated key whether or not the commit succeeded.
        String key = imageInfo.getCacheKey() + imageInfo.getCacheCatalog();
        MultiNBCache.getCacheDataIntoMemCacheItem(blockName, key);
        MultiNBCache.releaseMemCacheItem(blockName, key);
        return ok ;
    }

    @Override
    public synchronized void remove(String url) {
        // The URL is parsed to derive its cache key and catalog; only that catalog is removed,
        // other sizes under the key stay.
        UrlImageInfo imageInfo = new UrlImageInfo(url);
        MultiNBCache.removeCatalog(blockName, imageInfo.getCacheKey(), imageInfo.getCacheCatalog());
    }

    @Override
    public Object hasCategorys(String url) {

        UrlImageInfo imageInfo = new UrlImageInfo(url);
        String key = imageInfo.getCacheKey();

        // Each catalog is unpacked into an ImageInfo width and height; no catalogs yields an empty
        // list, not null.
        int[] catalog = MultiNBCache.getCatalog(blockNameIndex, key);
        ArrayList<ImageInfo> result = new ArrayList<ImageInfo>();

        if (catalog == null) {
            return result;
        }

        for (int cat : catalog) {
            int width = ((cat & 0xffff0000) >> 16);
            int height = (cat & 0xffff);
            result.add(new ImageInfo(width, height));
        }

        return result;
    }
}
