/*
 * Declares the storage contract the cache dispatcher depends on. Lookups by request or by URL info
 * return an EncodedImage, and writes take either a byte range or a network stream. CacheDispatcher
 * calls initialize once on its own thread before it takes any request. getBestEntry may return an
 * entry whose size differs from the request, and the dispatcher then classifies that entry.
 */
package com.taobao.phenix.volley;

import com.taobao.phenix.decode.EncodedImage;
import com.taobao.phenix.intf.UrlImageInfo;
import com.taobao.phenix.volley.requests.Request;

import java.io.InputStream;

/**
 * An interface for a cache of encoded images looked up by request.
 */
public interface Cache {

    /**
     * Get the entry by Request
     *
     * @param request the image request info
     * @return the entry for image
     */
    EncodedImage getBestEntry(Request request);

    /**
     * Get the entry by Request.
     *
     * @param request the image request info
     */
    EncodedImage getEntry(Request request);

    /**
     * Looks up by URL info alone; the dispatcher uses it to fetch a placeholder image instead of
     * the requested one.
     */
    EncodedImage getEntry(UrlImageInfo urlInfo);

    /**
     * Put the data
     *
     * @param request the image request info
     * @param data the image data
     * @param offset the offset of put data
     * @param length the len of put data
     * @return True if data put can success
     */
    boolean put(Request request, byte[] data, int offset, int length);

    /**
     * @param request the image request info
     * @param is the inputStream from net
     * @return True if data put can success
     * @throws Exception throw exception when put error
     */
    boolean put(Request request, InputStream is) throws Exception;

    /**
     * Initializes the cache
     */
    void initialize();

    /**
     * Looks up the given category.
     *
     * @param category the category to look up
     */
    Object hasCategorys(String category);

    /**
     * Removes a specific entry from the cache.
     *
     * @param key Cache key
     */
    void remove(String key);

    /**
     * Empties the cache.
     */
    void clear();
}
