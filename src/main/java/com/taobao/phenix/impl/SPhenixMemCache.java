/*
 * A memory cache that holds nothing: every method body is empty, get never calls its callback, and
 * report returns null.
 */
package com.taobao.phenix.impl;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.bitmaps.BitmapPool;
import com.taobao.phenix.intf.IImageMemCache;

public class SPhenixMemCache implements IImageMemCache {

    public SPhenixMemCache() {
    }

    @Override
    public void clear(String key) {
    }

    @Override
    public void get(String key, IGotDrawable callback) {
    }

    @Override
    public void set(String key, final BitmapDrawable value) {
    }

    @Override
    public void setBitmapPool(BitmapPool bitmapPool) {
    }

    @Override
    public String report() {
        return null;
    }

    @Override
    public void trimMemory(int type) {
    }

}
