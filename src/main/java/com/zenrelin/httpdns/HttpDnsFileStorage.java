package com.zenrelin.httpdns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the cache's JSON (HttpDnsTools.buildJsonFromLocal) in one file in the temporary directory,
 * which is the app's cache directory on Android, and counts the writes for the write throttle.
 */
public class HttpDnsFileStorage {
    private final File file = new File(System.getProperty("java.io.tmpdir"), "httpdns_cache.json");
    private long lastWriteTime = 0;
    private int writeFileCount = 0;

    private static class Singleton {
        static HttpDnsFileStorage instance = new HttpDnsFileStorage();
    }

    public static HttpDnsFileStorage getInstance() {
        return Singleton.instance;
    }

    /**
     * The stored text, or null when nothing is stored or it cannot be read.
     */
    public synchronized String read() {
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            HttpDnsLog.Loge("httpdns", "read file failed " + e.getMessage());
            return null;
        }
    }

    public synchronized void write(String text) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            lastWriteTime = System.currentTimeMillis();
            writeFileCount++;
        } catch (IOException e) {
            HttpDnsLog.Loge("httpdns", "write file failed " + e.getMessage());
        }
    }

    public synchronized long getLastWriteTime() {
        return lastWriteTime;
    }

    public synchronized int getWriteFileCount() {
        return writeFileCount;
    }
}
