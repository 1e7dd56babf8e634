/*
 * Saves a list of remote images into the device gallery. download parses the JSON list and fetches
 * each URL with Picasso, one after another, on a single-thread pool. It writes each bitmap through
 * saveImageToGallery, which uses a direct file in DCIM/Camera before Android Q and a pending
 * MediaStore entry from Q on. Every image, whether saved or failed, is counted in a shared
 * CountDown. Once the counts reach the list size, the caller gets one success, or one error naming
 * how many images failed.
 */
package com.milavan.station.foundation.share;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.milavan.station.foundation.share.module.StSaveMultiImageParam;
import com.milavan.netcom.utils.callback.ProgressCallback;
import com.milavan.station.foundation.toolkit.thread.ThreadUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载到相册file
 *
 */
public class MultiImageDownload extends AbsShareDownload<Void, String, Integer> {

    public static final String TAG = "MultiImageDownload";

    @Override
    public void download(Context context, String json, ProgressCallback<Void, String, Integer> callback) {
        try {
            // Any exception before the task is submitted, including a parse failure, ends in the
            // outer catch with a generic error.
            List<StSaveMultiImageParam> multiImageList = JSON.parseObject(json, new TypeReference<List<StSaveMultiImageParam>>() {
            });

            // One worker thread means images are fetched and saved in list order, never in
            // parallel.
            ExecutorService executorService = ThreadUtil.getSingleTheadPool();
            // The total is the list size, and the callback fires once, when successes plus
            // failures first reach it.
            CountDown countDown = new CountDown(multiImageList.size(), new Callback() {
                @Override
                public void success(int successCount, int totalCount) {
                    if (callback != null) {
                        callback.success(null);
                    }
                }

                @Override
                public void fail(int failCount, int totalCount) {
                    if (callback != null) {
                        callback.error(failCount + "/" + totalCount + "张图片下载失败");
                    }
                }
            });
            // An empty list gives a CountDown of zero that nothing ever counts, so success must be
            // reported here directly.
            if (multiImageList.isEmpty()) {
                if (callback != null) {
                    callback.success(null);
                }
                return;
            }
            executorService.submit(() -> {
                for (StSaveMultiImageParam multiImage : multiImageList) {
                    if (!TextUtils.isEmpty(multiImage.getUrl())) {
                        try {
                            // The name is a nanosecond timestamp, so images saved in one batch get
                            // distinct names.
                            String fileName = String.valueOf(System.nanoTime());
                            // Picasso's get() blocks until the image loads, which is why this runs
                            // on the worker thread.
                            Bitmap bitmap = Picasso.get().load(multiImage.getUrl()).get();
                            MultiImageDownload.saveImageToGallery(context, bitmap, fileName, ".png", countDown);
                        } catch (IOException e) {
                            e.printStackTrace();
                            countDown.fail();
                        }
                    } else {
                        // A blank URL still counts as a failure, so the total can be reached.
                        countDown.fail();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.error("图片下载失败");
            }
        }

    }

    /**
     * Always saves as PNG and discards the returned path; completion is signalled only through the
     * CountDown.
     */
    public static void saveImageToGallery(Context context, Bitmap bmp, String fileNamePrefix, String fileSuffix, CountDown countDown) {
        saveImageToGallery(context, bmp, fileNamePrefix, fileSuffix, "png", countDown);
    }

    /**
     * Returns the saved path, or an empty string when the pre-Q branch fails. Each call counts
     * exactly one success or failure on the CountDown, if one is given.
     */
    public static String saveImageToGallery(Context context, Bitmap bmp, String fileNamePrefix, String fileSuffix, String type, CountDown countDown) {

        // Below Android Q, the file is written into DCIM/Camera directly. It is then also
        // registered with MediaStore, and a media scan is broadcast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                File picFileDir;
                picFileDir = new File(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
                if (!picFileDir.exists()) {
                    picFileDir.mkdirs();
                }
                File file = new File(picFileDir, fileNamePrefix + fileSuffix);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // Any type other than "png" is written as JPEG; quality 100 here, while the Q
                    // branch uses 90 for JPEG.
                    bmp.compress("png".equals(type) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                }
                MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        file.getAbsolutePath(), fileNamePrefix + fileSuffix, "desc");
                // 最后通知图库更新
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(file)));
                if (countDown != null) {
                    countDown.success();
                }
                return picFileDir.getAbsolutePath() + File.separator + fileNamePrefix + fileSuffix;
            } catch (Exception e) {
                e.printStackTrace();
                if (countDown != null) {
                    countDown.fail();
                }
            }
        } else {
            // From Q on, a MediaStore row is inserted in Pictures/CNStation and marked pending.
            // The bitmap is streamed into it, then the row is published.
            String galleryPath = "";
            long millis = System.currentTimeMillis();
            // 文件名
            String fileName = fileNamePrefix + fileSuffix;

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "CNStation");
            // 添加文件名
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            // 文件类型
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + type);
            // 添加创建时间
            values.put(MediaStore.Images.Media.DATE_ADDED, millis / 1000);
            values.put(MediaStore.Images.Media.DATE_MODIFIED, millis / 1000);
            // The expiry is one day ahead (86,400,000 ms, stored as 86,400 seconds past the insert
            // time), so a pending row that is never finished can be removed.
            long expiresMillis = millis + (1000 * 60 * 60 * 24);
            values.put(MediaStore.Images.Media.DATE_EXPIRES, expiresMillis / 1000);
            // 启动挂起
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
            ContentResolver resolver = context.getContentResolver();
            Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri uri = resolver.insert(external, values);
            try {
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    if ("png".equals(type)) {
                        if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                            throw new IOException("Failed to compress");
                        }
                    } else {
                        if (!bmp.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                            throw new IOException("Failed to compress");
                        }
                    }
                }
                // The values are cleared so the update touches only the pending flag and the
                // expiry, not the name or path.
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                values.putNull(MediaStore.Images.Media.DATE_EXPIRES);
                resolver.update(uri, values, null, null);
                if (countDown != null) {
                    countDown.success();
                }
            } catch (IOException e) {
                // On a write failure the half-written row is removed, so no empty entry stays in
                // the gallery.
                resolver.delete(uri, null, null);
                e.printStackTrace();
                if (countDown != null) {
                    countDown.fail();
                }
            }
            // The returned path is built from the public Pictures directory, the CNStation folder
            // and the file name, not read back from the row, and is returned whether or not the
            // write succeeded.
            File collection = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
            String path = collection.getAbsolutePath();
            if (!TextUtils.isEmpty(path)) {
                galleryPath = path + File.separator + "CNStation" + File.separator + fileName;
            }
            return galleryPath;
        }
        return "";
    }

    /**
     * Counts finished images against a fixed total, using atomic counters so the count does not
     * depend on which thread reports. Example: total 3 with success, fail, success reaches 3 on
     * the last call with one failure, so the caller sees fail(1, 3) and the error "1/3张图片下载失败".
     */
    static final class CountDown {
        private final AtomicInteger success;
        private final AtomicInteger fail;
        private final Callback callback;
        private final int count;

        public CountDown(int count, Callback callback) {
            this.count = count;
            this.callback = callback;
            success = new AtomicInteger();
            fail = new AtomicInteger();
        }

        void success() {
            if (success.incrementAndGet() + fail.get() >= count) {
                callback();
            }
        }

        /**
         * Any failure wins: the error branch is chosen whenever at least one image failed, even if
         * others were saved.
         */
        private void callback() {
            if (callback != null) {
                if (fail.get() > 0) {
                    callback.fail(fail.get(), count);
                } else {
                    callback.success(success.get(), count);
                }
            }
        }

        void fail() {
            if (success.get() + fail.incrementAndGet() >= count) {
                callback();
            }
        }
    }

    /**
     * Completion hook for the CountDown; download turns it into the caller's success or error.
     */
    private interface Callback {
        void success(int successCount, int totalCount);

        void fail(int failCount, int totalCount);
    }

}
