/*
 * Static file helpers with no shared state: image files named by timestamp, an existence check
 * that can also verify content by MD5, and a stream copy that takes ownership of both streams.
 */
package com.milavan.station.foundation.toolkit.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具：建图片文件、按MD5判断文件是否已存在、流拷贝。
 */
public class FileUtil {

    /**
     * 在目录下按时间建一个新的jpg文件。
     */
    public static File createImageFile(String dir) throws IOException {
        // Millisecond precision in the name lowers the chance that two calls in the same second
        // get the same name.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return createImageFile(dir, name, ".jpg");
    }

    public static File createImageFile(String dir, String fileName, String suffix) throws IOException {
        File directory = new File(dir);
        // Both checks short-circuit, so an existing directory or file is reused as is; IOException
        // is raised only when creation is attempted and reports failure.
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        File file = new File(directory, fileName + suffix);
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("can not create " + file);
        }
        return file;
    }

    /**
     * 文件存在且（给了md5时）内容的MD5与之相同（不区分大小写）才返回true。
     */
    public static boolean fileExist(String path, String md5) {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        // A null or empty md5 means only existence is checked, and the file is not read.
        if (md5 == null || md5.length() == 0) {
            return true;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, giving 32 characters that are
                // compared to md5 regardless of its letter case.
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(md5);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 拷贝后关闭两个流。
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            in.close();
            out.close();
        }
    }
}
