package com.milavan.netcom.windvane.module.share.systemshare;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 分享文件的Uri：通过应用的FileProvider给出content://地址。
 */
public class FileUtil {

    public static final String AUTHORITY = "com.milavan.station.fileprovider";

    public static Uri getFileUri(Context context, String contentType, File file) {
        // A null or missing file gives null. FileProvider throws IllegalArgumentException for a
        // file outside the provider's configured paths.
        if (file == null || !file.exists()) {
            return null;
        }
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }
}
