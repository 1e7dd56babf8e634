package com.milavan.cnlogin.biz.cnloginsdk.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The file behind a picked image's URI: its path for a file URI or a media row with a data
 * column, else a copy in the app's cache.
 */
public class FileUriUtils {

    public static String getFilePathByUri(Activity activity, Uri uri) {
        if (activity == null || uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (Exception ignored) {
            // no data column: copy below
        }
        File copy = new File(activity.getCacheDir(), "avatar_" + System.currentTimeMillis());
        try (InputStream in = activity.getContentResolver().openInputStream(uri); FileOutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
