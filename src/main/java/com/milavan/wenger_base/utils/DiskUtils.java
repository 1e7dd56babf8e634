/*
 * Checks for and deletes files under paths relative to the external storage root. Both public
 * methods resolve the path through getDiskPathFile, which returns null for a missing path, so a
 * null file means "does not exist".
 */
package com.milavan.wenger_base.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DiskUtils {
    public static final String TAG = "Operation|DiskUtils";
    public static final String CONFIG_DIR = "Cabinet/Config";

    public static boolean deleteSdcardFiles(String path) {
        Log.d(TAG, "deleteFiles path: " + path);

        try {
            // A missing path is not an error: nothing is deleted and true is still returned.
            File file = getDiskPathFile(path);
            Log.d(TAG, "getDiskPathFile file: " + (file != null ? file.getPath() : null));
            if (file != null) {
                deleteAllFiles(file);
            }
        } catch (Exception e) {
            Log.e(TAG, "deleteFiles e: " + e.getMessage());
            return false;
        }
        return true;
    }

    public static boolean sdcardFilesIsExists(String path) {
        File file = getDiskPathFile(path);
        if (file != null) {
            return true;
        }
        return false;
    }

    private static File getDiskPathFile(String path) {
        String strPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(strPath, path);
        if (!file.exists()) {
            return null;
        }
        return file;
    }

    /**
     * Deletes everything below root but not root itself; subdirectories are emptied recursively
     * first because File.delete only removes an empty directory. The boolean result of delete is
     * not checked, so undeletable files are skipped silently.
     */
    private static void deleteAllFiles(File root) {
        File[] files = root.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                        Log.d(TAG, "deleteAllFiles f: " + f.getPath() + " e: " + e.getMessage());
                    }
                } else {
                    if (f.exists()) {
                        try {
                            f.delete();
                        } catch (Exception e) {
                            Log.d(TAG, "deleteAllFiles f: " + f.getPath() + " e: " + e.getMessage());
                        }
                    }
                }
            }
        }
    }
}
