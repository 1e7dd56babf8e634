// Stand-in for the Taobao downloader SDK: fetches each item over HttpURLConnection into the request's folder.
package com.taobao.downloader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taobao.downloader.request.DefaultDownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Each request runs on a background thread, its items one after another. The listener is called
 * on the main thread: progress (percent of the whole request, only when it changes), then
 * onDownloadFinish(url, localPath) per item, or onDownloadError(url, code, message) for an item
 * that fails. Error codes: -1 bad URL or name, -2 network, -3 HTTP status not 2xx, -4 md5
 * mismatch, -5 file write.
 */
public class Downloader {

    private static final String TAG = "Downloader";

    private static final int ERR_ARGUMENT = -1;
    private static final int ERR_NETWORK = -2;
    private static final int ERR_HTTP = -3;
    private static final int ERR_MD5 = -4;
    private static final int ERR_FILE = -5;

    private static final Downloader INSTANCE = new Downloader();

    private final Handler mMain = new Handler(Looper.getMainLooper());

    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Downloader");
            t.setDaemon(true);
            return t;
        }
    });

    public static Downloader getInstance() {
        return INSTANCE;
    }

    public void download(final DownloadRequest request, DefaultDownloadListener listener) {
        final DefaultDownloadListener l = listener != null ? listener : new DefaultDownloadListener();
        final List<Item> items = new ArrayList<Item>(request.downloadList);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Task task = new Task(request, items, l);
                for (int i = 0; i < items.size(); i++) {
                    task.fetch(i);
                }
            }
        });
    }

    private final class Task {
        private final DownloadRequest request;
        private final List<Item> items;
        private final DefaultDownloadListener listener;
        private int lastProgress = -1;

        Task(DownloadRequest request, List<Item> items, DefaultDownloadListener listener) {
            this.request = request;
            this.items = items;
            this.listener = listener;
        }

        void fetch(int index) {
            Item item = items.get(index);
            String url = item.url;
            if (url == null || url.length() == 0) {
                error(url, ERR_ARGUMENT, "empty url");
                return;
            }
            String folder = request.downloadParam.fileStorePath;
            File dir = new File(folder != null && folder.length() > 0 ? folder : System.getProperty("java.io.tmpdir"));
            String name = item.name;
            if (name == null || name.length() == 0) {
                String path = url.replaceFirst("[?#].*$", "");
                name = path.substring(path.lastIndexOf('/') + 1);
            }
            File target = new File(dir, name);
            try {
                String base = dir.getCanonicalPath() + File.separator;
                if (name.length() == 0 || !target.getCanonicalPath().startsWith(base)) {
                    error(url, ERR_ARGUMENT, "invalid file name: " + name);
                    return;
                }
            } catch (IOException e) {
                error(url, ERR_FILE, e.getMessage());
                return;
            }
            if (request.downloadParam.useCache && target.isFile()
                    && (item.md5 == null || item.md5.equalsIgnoreCase(md5Of(target)))) {
                progress(index, 100);
                finish(url, target.getAbsolutePath());
                return;
            }
            if (!dir.isDirectory() && !dir.mkdirs()) {
                error(url, ERR_FILE, "cannot make folder " + dir);
                return;
            }
            File part = new File(dir, name + ".part");
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    error(url, ERR_HTTP, "HTTP " + code);
                    return;
                }
                long total = conn.getContentLengthLong();
                MessageDigest md = MessageDigest.getInstance("MD5");
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buf = new byte[16384];
                    long done = 0;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        md.update(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            progress(index, (int) Math.min(100, done * 100 / total));
                        }
                    }
                } finally {
                    in.close();
                    out.close();
                }
                String md5 = hex(md.digest());
                if (item.md5 != null && !item.md5.equalsIgnoreCase(md5)) {
                    part.delete();
                    error(url, ERR_MD5, "md5 " + md5 + " is not " + item.md5);
                    return;
                }
                if ((target.exists() && !target.delete()) || !part.renameTo(target)) {
                    part.delete();
                    error(url, ERR_FILE, "cannot write " + target);
                    return;
                }
                progress(index, 100);
                finish(url, target.getAbsolutePath());
            } catch (IllegalArgumentException | ClassCastException e) {
                error(url, ERR_ARGUMENT, "bad url: " + url);
            } catch (IOException e) {
                part.delete();
                error(url, ERR_NETWORK, String.valueOf(e.getMessage()));
            } catch (Exception e) {
                part.delete();
                error(url, ERR_NETWORK, String.valueOf(e));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void progress(int index, int itemPercent) {
            final int p = (index * 100 + itemPercent) / items.size();
            if (p != lastProgress) {
                lastProgress = p;
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadProgress(p);
                    }
                });
            }
        }

        private void finish(final String url, final String path) {
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadFinish(url, path);
                }
            });
        }

        private void error(final String url, final int code, final String msg) {
            Log.w(TAG, "download " + url + " failed: " + code + " " + msg);
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadError(url, code, msg);
                }
            });
        }
    }

    private static String md5Of(File file) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[16384];
                int n;
                while ((n = in.read(buf)) != -1) {
                    md.update(buf, 0, n);
                }
            } finally {
                in.close();
            }
            return hex(md.digest());
        } catch (Exception e) {
            return null;
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
        }
        return sb.toString();
    }
}
