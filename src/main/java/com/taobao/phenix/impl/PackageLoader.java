/*
 * An ILoader that loads nothing: loadImage returns null and asyncLoadImage hands null to the
 * callback at once on the calling thread.
 */
package com.taobao.phenix.impl;

import com.taobao.phenix.intf.ILoader;

import java.util.Map;

public class PackageLoader implements ILoader {

    @Override
    public ImageResponse loadImage(String url, int option, Map<String, String> params) {
        return null;
    }

    @Override
    public void asyncLoadImage(String url, int option, Map<String, String> params, ImageResponseCallback callback) {
        callback.onResponse(null);
    }
}
