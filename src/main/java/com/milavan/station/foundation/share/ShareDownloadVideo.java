/*
 * Saves a video described by a JSON parameter into the device camera folder, and reports progress,
 * the saved path or an error through a ProgressCallback. The public download method parses the
 * parameter and builds a timestamped .mp4 name under the external cache directory. It then either
 * copies an existing file straight to the gallery or hands the URL to the Downloader singleton.
 * The download listener forwards changed progress values and, on finish, passes the downloaded
 * file to saveToGallery. saveToGallery copies the file to DCIM/Camera, asks the media scanner to
 * index it and reports the destination path, and every failure ends in handleError.
 */
package com.milavan.station.foundation.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.milavan.station.foundation.share.module.StSaveVideoParam;
import com.milavan.netcom.utils.callback.ProgressCallback;
import com.milavan.station.foundation.toolkit.io.FileUtil;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DefaultDownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ShareDownloadVideo extends AbsShareDownload<String, String, Integer> {

    public static final String TAG = "TBSharedModule";

    @Override
    public void download(final Context context, final String param, final ProgressCallback<String, String, Integer> callback) {
        try {
            // A parse failure, or a parameter that parses to null, throws here or below, and the
            // catch turns it into an error callback carrying the exception message.
            StSaveVideoParam saveVideoParam = JSON.parseObject(param, StSaveVideoParam.class);

            // The name is the current time in milliseconds plus ".mp4", e.g. 1234567.mp4, and the
            // same bare name is passed to the download request as the item name.
            StringBuilder nameBuilder = new StringBuilder();
            nameBuilder.append(System.currentTimeMillis());
            nameBuilder.append(".mp4");

            StringBuilder builder = new StringBuilder();
            builder.append(context.getExternalCacheDir().getAbsolutePath());
            builder.append(File.separator);
            builder.append(nameBuilder.toString());

            String outFile = builder.toString();
            // FileUtil.fileExist gets the expected MD5 as well as the path; when it returns true,
            // no download is made and the existing file goes directly to the gallery.
            if (FileUtil.fileExist(outFile, saveVideoParam.getVideoMd5())) {
                saveToGallery(context, outFile, callback);
            }else {
                download(context, saveVideoParam, nameBuilder.toString(), callback);
            }


        } catch (Exception e) {
            e.printStackTrace();
            handleError(e.getMessage(), callback);
        }
    }

    /**
     * Builds a single-item request with caching off and the MD5 lowercased when present, then
     * registers a listener, so results arrive asynchronously through the listener rather than as a
     * return value.
     */
    private void download(final Context context,
                          final StSaveVideoParam param,
                          final String fileName,
                          final ProgressCallback<String, String, Integer> callback) {
        DownloadRequest request = new DownloadRequest();
        // The flag is set inside its own try, so a failure here is ignored and the request is
        // still sent.
        try {
            request.downloadParam.useCache = false;
        } catch (Exception e) {

        }
        Item item = new Item();

        item.url = param.getUrl();
        if (!TextUtils.isEmpty(param.getVideoMd5())) {
            item.md5 = param.getVideoMd5().toLowerCase();
        }
        item.name = fileName;
        request.downloadList.add(item);


        DefaultDownloadListener listener = new DefaultDownloadListener() {
            // Holds the last progress value that was forwarded; it starts at 0, so a first report
            // of 0 is dropped too. For example, reports 0, 5, 5, 12 reach the callback as 5 and
            // 12.
            int currentProcess = 0;

            @Override
            public void onDownloadProgress(int progress) {
                if (callback != null) {
                    //如果进度一样不回调
                    if (currentProcess == progress) {
                        return;
                    }
                    currentProcess = progress;
                    callback.progress(progress);
                    Log.e(TAG, "onDownloadProgress: " + progress);
                }
            }

            @Override
            public void onDownloadError(String url, int errorCode, String errorMessage) {
                handleError(errorMessage, callback);
            }

            @Override
            public void onDownloadFinish(String url, String outFile) {
                // The copy uses the output path handed back by the downloader, not the path
                // computed in the public download method.
                saveToGallery(context, outFile, callback);
            }

        };
        Downloader.getInstance().download(request, listener);
    }

    private void saveToGallery(Context context, String outFile, ProgressCallback<String, String, Integer> callback) {
        try {
            File sourceFile = new File(outFile);
            File dirFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            dirFile.mkdirs();
            File destFile = new File(dirFile, sourceFile.getName());
            // A file of the same name already in DCIM/Camera is not overwritten; it is scanned and
            // reported as the result as it is.
            if (!destFile.exists()) {
                FileInputStream inputStream = new FileInputStream(sourceFile);
                FileOutputStream outputStream = new FileOutputStream(destFile);
                FileUtil.copy(inputStream, outputStream);
            }
            if (destFile.exists()) {
                Uri uri = Uri.fromFile(destFile);
                // The scan broadcast lets gallery apps list the copied file.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(uri);
                context.sendBroadcast(intent);
                callback.success(destFile.getAbsolutePath());
            } else {
                handleError("文件不存在", callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleError(e.getMessage(), callback);
        }
    }


    @Override
    protected void handleError(String message, ProgressCallback<String, String, Integer> callback) {
        if (callback != null) {
            callback.error(message);
        }
    }
}
