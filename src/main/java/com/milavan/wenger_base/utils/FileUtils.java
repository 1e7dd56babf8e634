/*
 * Static text-file and archive helpers that report failure by returning null or false and logging
 * through WLog, instead of throwing. readFromFile and writeToFile handle UTF-8 text. zip walks a
 * directory recursively through zipDir and zipFile, which stream each file into its own entry.
 * deleteQuietly removes children before their parent.
 */
package com.milavan.wenger_base.utils;

import com.milavan.wenger_base.log.WLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * 读取整个文本文件；文件不存在或读取失败时返回null
     */
    public static String readFromFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length, and the loop reads until the buffer is
            // full or the stream ends; a file that shrank in the meantime decodes only the off
            // bytes actually read.
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                off += n;
            }
            return new String(bytes, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            WLog.e(TAG, "readFromFile " + path + " error: " + e.getMessage());
            return null;
        }
    }

    /**
     * 覆盖写入文本文件，需要时创建上级目录
     */
    public static boolean writeToFile(String path, String content) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked; if it fails, opening the stream throws and
            // false is returned.
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing file, so content replaces it entirely.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            WLog.e(TAG, "writeToFile " + path + " error: " + e.getMessage());
            return false;
        }
    }

    /**
     * 把文件或目录压缩为zipPath；单个文件以entryName（为空时用原文件名）为条目名，目录按相对路径收入
     */
    public static boolean zip(String srcPath, String zipPath, String entryName) {
        File src = new File(srcPath);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            if (src.isDirectory()) {
                // Directory contents go in with paths relative to srcPath, so the top directory's
                // own name is not in the archive, and an empty directory adds no entries.
                zipDir(out, src, "");
            } else {
                // Example: source /data/a.log with an empty entryName is stored as a.log; with
                // entryName "b.txt" it is stored as b.txt.
                zipFile(out, src, StringUtil.isNull(entryName) ? src.getName() : entryName);
            }
            return true;
        } catch (IOException e) {
            WLog.e(TAG, "zip " + srcPath + " error: " + e.getMessage());
            return false;
        }
    }

    private static void zipDir(ZipOutputStream out, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        // listFiles returns null when the directory cannot be read, and that subtree is then
        // skipped without notice.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Example: a file c.txt inside sub/ under the root becomes the entry sub/c.txt.
                zipDir(out, f, prefix + f.getName() + "/");
            } else {
                zipFile(out, f, prefix + f.getName());
            }
        }
    }

    private static void zipFile(ZipOutputStream out, File file, String name) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        // Each entry is closed before the next putNextEntry call.
        out.closeEntry();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteQuietly(new File(path));
    }

    /**
     * 删除文件或整个目录，不抛出异常
     */
    public static boolean deleteQuietly(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // For a plain file listFiles returns null, so only directories recurse. The children's
        // results are ignored, and the parent's delete fails if any child remains.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteQuietly(child);
            }
        }
        return file.delete();
    }

    /**
     * 路径最后一个'/'之后的部分
     */
    public static String getFileNameByPath(String path) {
        if (path == null) {
            return null;
        }
        // Without a '/', lastIndexOf gives -1 and the whole path is returned; a path ending in '/'
        // gives an empty string.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
