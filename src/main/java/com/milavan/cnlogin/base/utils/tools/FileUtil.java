/*
 * Reads and writes small UTF-8 text files by name in the app's external files directory, or in
 * internal storage when that is missing, and keeps a launch counter in one of them. Failures give
 * null, -1 or a printed stack trace, not an exception to the caller.
 */
package com.milavan.cnlogin.base.utils.tools;

import android.content.Context;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small files the SDK keeps outside its preferences: device ids and the launch count.
 */
public class FileUtil {

    private static final String LAUNCH_TIMES = "cnlogin_launch_times";

    private static File file(String name) {
        Context context = DataProviderFactory.getDataProvider().getApplicationContext();
        // getExternalFilesDir returns null when shared storage is unavailable. Internal storage is
        // used then, so one name may resolve to a different file from call to call.
        File dir = context.getExternalFilesDir(null);
        return new File(dir != null ? dir : context.getFilesDir(), name);
    }

    public static String getSdcardFile(String name) {
        try {
            File f = file(name);
            if (!f.exists()) {
                return null;
            }
            // The buffer is sized from the file length and filled by a single read. Only the bytes
            // that read reports are decoded, and a -1 result gives an empty string.
            byte[] data = new byte[(int) f.length()];
            try (FileInputStream in = new FileInputStream(f)) {
                int read = in.read(data);
                return new String(data, 0, Math.max(read, 0), StandardCharsets.UTF_8);
            }
        } catch (Throwable e) {
            return null;
        }
    }

    public static void writeSdcardFile(String name, String content) {
        if (content == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file(name))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * How many times the SDK has started, this start included; -1 when it cannot be counted.
     */
    public static int getLaunchTimes() {
        try {
            String stored = getSdcardFile(LAUNCH_TIMES);
            // Every call counts as one launch. A missing file counts as 0, so the first call
            // stores and returns 1, and a stored "4" gives 5. Non-numeric content throws, and the
            // call then returns -1 without rewriting the file.
            int times = (stored == null ? 0 : Integer.parseInt(stored.trim())) + 1;
            writeSdcardFile(LAUNCH_TIMES, String.valueOf(times));
            return times;
        } catch (Throwable e) {
            return -1;
        }
    }
}
