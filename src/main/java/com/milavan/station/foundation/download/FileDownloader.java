/*
 * Parses a JSON download request, chooses a file name and storage directory, checks that the name
 * stays inside that directory, and queues the item with the Downloader singleton. The public
 * download method derives the name and delegates to the private overload, which chooses the
 * directory from write-storage permission and builds the request and its listener. The listener
 * turns progress, finish and error events into JSONObject payloads for the caller's
 * ProgressCallback. Failures while parsing, choosing the directory or checking the name are
 * reported through callback.error, and then nothing is queued.
 */
package com.milavan.station.foundation.download;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.station.foundation.download.module.FileDownloadModule;
import com.milavan.station.foundation.share.AbsShareDownload;
import com.milavan.netcom.utils.callback.ProgressCallback;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DefaultDownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FileDownloader extends AbsShareDownload<JSONObject, String, JSONObject> {

    private static final String TAG = "FileDownloadHelper";

    @Override
    public void download(final Context ctx, String param, final ProgressCallback<JSONObject, String, JSONObject> callback) {

        try {
            final FileDownloadModule module = JSON.parseObject(param, FileDownloadModule.class);
            String fileName = null;//如果就没有，则以当前时间为文件名
            // Name precedence: an explicit fileName, then the last path segment of fileUrl, then
            // the current time in milliseconds. Example: a URL whose path is /files/report.pdf
            // gives "report.pdf"; a URL with no path gives something like "1700000000000".
            if (TextUtils.isEmpty(module.getFileName())) {
                String url = module.getFileUrl();
                if (TextUtils.isEmpty(url)) {
                    fileName = String.valueOf(System.currentTimeMillis());
                } else {
                    Uri uri = Uri.parse(url);
                    List<String> paths = uri.getPathSegments();
                    if (paths == null || paths.size() <= 0) {
                        fileName = String.valueOf(System.currentTimeMillis());
                    } else {
                        fileName = paths.get(paths.size() - 1);
                    }
                }
            } else {//入参主动指定了存储文件的名称
                fileName = module.getFileName();
            }

            download(ctx, module, fileName, callback);

        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.error(e.getMessage());
            }
        }
    }

    private void download(Context ctx, final FileDownloadModule module, final String fileName, final ProgressCallback<JSONObject, String, JSONObject> callback) {
        DownloadRequest request = new DownloadRequest();
        try {
            //不使用缓存文件
            request.downloadParam.useCache = false;
            // A result of 0 is PackageManager.PERMISSION_GRANTED. Without write permission the
            // file goes to the app's external cache directory; with it, the file goes to
            // station_download at the root of external storage.
            boolean hasPermission = (ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0);
            //先判断无权限就使用卸载之后会被清理的cache路径
            if (!hasPermission) {
                request.downloadParam.fileStorePath = ctx.getExternalCacheDir().getAbsolutePath();
            } else {
                //有权限则下载到sdcard根路径下的station_download文件夹
                File dir = new File(Environment.getExternalStorageDirectory(), "station_download");
                //先检查station_download文件夹是否存在,不存在则新建
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                //station_download文件夹的绝对路径
                request.downloadParam.fileStorePath = dir.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.error(e.getMessage());
            }
            return;
        }

        // Rejects names that would resolve outside the store directory, such as "../x", before
        // anything is downloaded.
        if (!isInsideStorePath(request.downloadParam.fileStorePath, fileName)) {
            if (callback != null) {
                callback.error("invalid fileName");
            }
            return;
        }

        Item item = new Item();
        item.url = module.getFileUrl();
        if (!TextUtils.isEmpty(module.getFileMd5())) {
            // The md5 is lower-cased before it is given to the downloader, so callers may send it
            // in either case.
            item.md5 = module.getFileMd5().toLowerCase();
        }
        item.name = fileName;//非空

        request.downloadList.add(item);

        DefaultDownloadListener downloadListener = new DefaultDownloadListener() {

            // currentProcess suppresses repeated values, so the callback sees each progress value
            // once per change.
            int currentProcess = 0;
            JSONObject returnJson;

            @Override
            public void onDownloadProgress(int process) {
                if (callback != null) {
                    if (currentProcess != process) {
                        // returnJson is built once and then reused: every progress call passes the
                        // same object, with only downloadProgress updated.
                        if (returnJson == null) {
                            returnJson = new JSONObject();
                            returnJson.put("status", "downloading");
                            returnJson.put("fileName", getString(fileName));
                            returnJson.put("fileUrl", getString(module.getFileUrl()));
                            // The path is predicted from the store path and name; the final path
                            // in the finish payload comes from the downloader instead.
                            returnJson.put("localPath", getString(request.downloadParam.fileStorePath + "/" + fileName));
                            returnJson.put("fileMd5", getString(module.getFileMd5()));
                        }
                        currentProcess = process;
                        returnJson.put("downloadProgress", process);
                        callback.progress(returnJson);
                        Log.e(TAG, "onDownloadProgress: " + process);
                    }
                }
            }

            @Override
            public void onDownloadError(String url, int errorCode, String errorMsg) {
                if (callback != null) {
                    // The error reaches the callback as a JSON string holding errorCode and
                    // message, not as plain text.
                    JSONObject obj = new JSONObject();
                    obj.put("errorCode", errorCode);
                    obj.put("message", errorMsg);
                    callback.error(obj.toJSONString());
                }
            }

            @Override
            public void onDownloadFinish(String downloadUrl, String localPath) {
                if (callback != null) {
                    JSONObject returnJson = new JSONObject();
                    returnJson.put("fileName", getString(fileName));
                    returnJson.put("fileUrl", getString(module.getFileUrl()));
                    returnJson.put("localPath", getString(localPath));
                    returnJson.put("fileMd5", getString(module.getFileMd5()));
                    callback.success(returnJson);
                }
            }

            // Missing values are reported as "unKnown", so payload fields are never null or empty.
            private String getString(String str) {
                if (TextUtils.isEmpty(str)) {
                    return "unKnown";
                } else {
                    return str;
                }
            }
        };


        //async
        Downloader.getInstance().download(request, downloadListener);

    }

    /**
     * Both paths are made canonical, so ".." and symbolic links are resolved before comparing. The
     * separator is appended, so a sibling such as station_download2 does not count as inside
     * station_download. An empty store path falls back to "."; a name that resolves to the base
     * itself, or an IOException, gives false.
     */
    private static boolean isInsideStorePath(String storePath, String name) {
        try {
            File base = new File(TextUtils.isEmpty(storePath) ? "." : storePath).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            String basePath = base.getPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return target.getPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
}
