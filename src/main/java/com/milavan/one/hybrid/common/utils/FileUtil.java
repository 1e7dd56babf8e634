package com.milavan.one.hybrid.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FileUtil {

    /**
     * Reads a page template bundled in the app's assets; a leading "/" or "file:///android_asset/"
     * is dropped. Returns null when the file cannot be read.
     */
    public static String loadLocalFile(String path, Context context) {
        if (path == null || context == null) {
            return null;
        }
        String name = path.replaceFirst("^file:///android_asset/", "").replaceFirst("^/+", "");
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
