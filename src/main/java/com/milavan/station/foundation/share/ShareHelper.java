/*
 * Entry points that turn JSON parameter strings into share and save-to-gallery actions, reporting
 * back through Callback or ProgressCallback objects. Share requests are routed by their type field
 * to an IShareExecutor from a map filled in the constructor, with DefaultShare as the fallback.
 * Image saving decodes a base64 data string into a Bitmap. On Android 10 and later it writes the
 * bitmap through MediaStore; on older versions it writes an app picture file, then registers it
 * with MediaStore and sends a scan broadcast. Video and multi-image saving delegate to
 * ShareDownloadVideo and MultiImageDownload and adapt their callbacks. The QR code methods
 * download a picture on a DownloadImageThread, compose a bitmap and save it.
 */
package com.milavan.station.foundation.share;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.netcom.windvane.module.share.executor.Base64Share;
import com.milavan.netcom.windvane.module.share.executor.CommonShare;
import com.milavan.netcom.windvane.module.share.executor.ContentShare;
import com.milavan.netcom.windvane.module.share.DefaultShare;
import com.milavan.netcom.windvane.module.share.IShareExecutor;
import com.milavan.station.foundation.share.executor.ImageUrlShare;
import com.milavan.station.foundation.share.executor.MinAppShare;
import com.milavan.station.foundation.share.executor.MultiplePictureToTimeLineShare;
import com.milavan.station.foundation.share.executor.WxUrlShare;
import com.milavan.station.foundation.share.module.StQRCodeParam;
import com.milavan.station.foundation.share.module.StSaveImageParam;
import com.milavan.netcom.windvane.module.share.StationShareParam;
import com.milavan.station.foundation.toast.ToastUtil;
import com.milavan.netcom.utils.callback.Callback;
import com.milavan.netcom.utils.callback.ProgressCallback;
import com.milavan.netcom.utils.image.DownloadImageThread;
import com.milavan.station.foundation.toolkit.image.EncodingHandler;
import com.milavan.station.foundation.toolkit.io.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class ShareHelper {

    /**
     * Used for every type that has no map entry, including misspelled types.
     */
    private final IShareExecutor defaultExecutor = new DefaultShare();
    /**
     * Holds one executor instance per type key, created once per ShareHelper and reused for every
     * call; keys must match the type string exactly, case included.
     */
    private final Map<String,IShareExecutor> executors = new HashMap<>();

    private static final String image64Type = "image_base64";
    private static final String commonTextType = "text";

    private static final String imageUrl = "imageUrl";
    private static final String urlType = "url";
    private static final String minAppType = "miniApp";
    private static final String timeLineType = "timeline";

    private static final String timeLineImageType = "timelineimage";


    /**
     * Several keys share a class, but each key gets its own instance. For example, "url" and
     * "timeline" map to separate WxUrlShare objects, and "audio", "video", "file" and "image" map
     * to separate CommonShare objects.
     */
    public ShareHelper() {
        executors.put("image_base64",new Base64Share());
        executors.put("text",new ContentShare());
        executors.put("url",new WxUrlShare());
        executors.put(minAppType,new MinAppShare());
        executors.put(timeLineType,new WxUrlShare());
        executors.put(timeLineImageType,new MultiplePictureToTimeLineShare());
        executors.put(imageUrl,new ImageUrlShare());
        executors.put("audio",new CommonShare());
        executors.put("video",new CommonShare());
        executors.put("file",new CommonShare());
        executors.put("image",new CommonShare());
    }


    public void showSharedMenu(Context context, String param, Callback<Void, String> callback) {
        try {
            StationShareParam sharedParam = JSON.parseObject(param, StationShareParam.class);
            // An empty or missing type is rejected with an error message before the lookup. A
            // parameter that parses to null makes the field access throw, and the catch reports
            // that exception's message.
            if (TextUtils.isEmpty(sharedParam.type)) {
                callback.error("请输入要分享的类型");
                return;
            }
            getExecutor(sharedParam.type).executor(context, sharedParam);
            // Success is reported as soon as the executor call returns without throwing.
            callback.success(null);
        } catch (Exception e) {
            callback.error(e.getMessage());
        }

    }

    private IShareExecutor getExecutor(String type) {
        IShareExecutor executor = executors.get(type);
        if (executor == null) {
            return defaultExecutor;
        }else {
            return executor;
        }
    }

    public void saveImage(Context context, String param, Callback<Void, String> callback) {
        try {
            StSaveImageParam saveImageParam = JSON.parseObject(param, StSaveImageParam.class);
            // When the image field is empty, nothing is saved and neither callback method is
            // called.
            if (!TextUtils.isEmpty(saveImageParam.getImage())) {
                byte bitmapArray[];
                // Expects a data string with a header before the first comma, such as
                // "data:image/png;base64,<payload>", and decodes only the part after the comma. A
                // string without a comma makes index 1 throw, which ends in an error callback.
                bitmapArray = Base64.decode(saveImageParam.getImage().split(",")[1], Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                String name;
                String suffix;
                // For "a/b/photo.jpg", getName yields "photo.jpg", giving name "photo" and suffix
                // ".jpg". A file name without a dot makes substring(0, -1) throw, and the error
                // path runs.
                if (!TextUtils.isEmpty(saveImageParam.getFileName())) {
                    String imageFileName = new File(saveImageParam.getFileName()).getName();
                    name =  imageFileName.substring(0, imageFileName.lastIndexOf("."));
                    suffix = imageFileName.substring(imageFileName.lastIndexOf("."));
                }else {
                    // Without a file name, the current millisecond time is used as the name with a
                    // .png suffix.
                    name = String.valueOf(System.currentTimeMillis());
                    suffix = ".png";
                }
                saveImageToGallery(context, bitmap, name, suffix, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleError(e.getMessage(), callback);
        }
    }

    /**
     * Always passes "png" as the type, so on Android 10 and later the bitmap is PNG-encoded with
     * an image/png MIME type whatever the suffix is.
     */
    public static void saveImageToGallery(Context context, Bitmap bmp, String fileName, String suff, Callback<Void, String> callback) {
        saveImageToGallery(context, bmp, fileName, suff, "png", callback);
    }

    /**
     * 保存图片到图库
     * @param context
     * @param bmp
     * @param fileName 名称
     * @param suff 后缀
     * @param type 图片类型
     * @param callback
     */
    public static void saveImageToGallery(Context context, Bitmap bmp,String fileName, String suff, String type, Callback<Void, String> callback) {
        // Android 10 and later write through MediaStore into a CNStation folder under Pictures;
        // older versions write a file first and then register it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            long curTime = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            String imageFileName = fileName + suff;
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "CNStation");
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, imageFileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + type);
            // MediaStore date columns are in seconds, so the milliseconds are divided by 1000. The
            // expiry is one day ahead: now plus 86,400,000 ms, then divided by 1000.
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, curTime / 1000);
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, curTime / 1000);
            values.put(MediaStore.MediaColumns.DATE_EXPIRES, (curTime + DateUtils.DAY_IN_MILLIS) / 1000);

            // 写入完成前将文件标记为待定状态
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            ContentResolver resolver = context.getContentResolver();
            // Both the success update and the failure delete act on the Uri returned here.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            try {
                OutputStream fos = resolver.openOutputStream(uri);
                try {
                    // 压缩
                    if ("png".equals(type)) {
                        // PNG output uses quality 100 and JPEG output uses quality 90. A false
                        // return is turned into an IOException so that the pending row gets
                        // deleted.
                        if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                            throw new IOException("Failed to compress");
                        }
                    } else {
                        if (!bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                            throw new IOException("Failed to compress");
                        }
                    }
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                }
                // Clearing first means the update changes only the pending flag and the expiry,
                // which publishes the item and removes its expiry.
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                values.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
                resolver.update(uri, values, null, null);
                // Only IOException is caught in this branch; any other exception leaves this
                // method.
                callback.success(null);
            } catch (IOException e) {
                // 失败删除文件
                resolver.delete(uri, null, null);
                e.printStackTrace();
                handleError(e.getMessage(), callback);
            }

        }else {
            try {
                // 1、 获取存储目录
                File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // 2、 创建文件
                File takenImageFile = FileUtil.createImageFile(storageDir.getAbsolutePath(), fileName, suff);
                // This path always encodes JPEG at quality 100, whatever type is passed.
                FileOutputStream fileOutputStream = new FileOutputStream(takenImageFile);
                try {
                    // 3、 存储文件
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    // The stream is flushed and closed before insertImage reads the file back from its
                    // path.
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
                // 4、 更新媒体库
                MediaStore.Images.Media.insertImage(context.getContentResolver(), takenImageFile.getAbsolutePath(), fileName + suff, "desc");
                // 广播刷新相册
                Uri uri = Uri.fromFile(takenImageFile);
                // The scan broadcast lets gallery apps index the app-specific file as well.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                context.sendBroadcast(intent);
                callback.success(null);
            } catch (Exception e) {
                e.printStackTrace();
                handleError(e.getMessage(), callback);
            }
        }
    }

    /**
     * Adapts the video download's String/Integer callback into JSON objects. Progress events carry
     * type "downloading" and the progress value, success carries type "done" and the saved path,
     * and errors pass through unchanged.
     */
    public void saveVideo(final Context context, String param, final ProgressCallback<JSONObject, String, JSONObject> wrappedCallback) {
        ShareDownloadVideo shareDownloadVideo = new ShareDownloadVideo();
        shareDownloadVideo.download(context, param, new ProgressCallback<String, String, Integer>() {
            JSONObject jsonObject;
            @Override
            public void progress(Integer progress) {
                // One JSONObject is created lazily on the first progress event, then changed and
                // sent again for every later event, so any key a receiver adds to it is still
                // there on the next event.
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                    jsonObject.put("type", "downloading");
                }
                jsonObject.put("progress", progress);
                wrappedCallback.progress(jsonObject);
            }

            @Override
            public void success(String path) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "done");
                jsonObject.put("path", path);
                wrappedCallback.success(jsonObject);
            }

            @Override
            public void error(String errorMsg) {
                wrappedCallback.error(errorMsg);
            }
        });
    }

    /**
     * Progress events from MultiImageDownload are dropped; only the final success or error reaches
     * the caller.
     */
    public void saveMultiImage(Context context, String param, Callback<Void, String> callback) {
        MultiImageDownload multiImageDownload = new MultiImageDownload();
        multiImageDownload.download(context, param, new ProgressCallback<Void, String, Integer>() {

            @Override
            public void success(Void aVoid) {
                callback.success(null);
            }

            @Override
            public void error(String errorMsg) {
                callback.error(errorMsg);
            }

            @Override
            public void progress(Integer integer) {

            }
        });
    }


    /**
     * When iconUrl is non-empty, the context is cast to Activity, so it must be one; otherwise url
     * is encoded without a logo on the calling thread. The icon is fetched on a DownloadImageThread, and both outcomes encode url as a QR
     * code. On success the icon is used as the logo; on failure a toast is shown and no logo is
     * used.
     */
    public static void saveQRCodeImage(final Context context, String params, final Callback<Void,String> callback) {
        final StQRCodeParam qrCodeParam = JSON.parseObject(params, StQRCodeParam.class);
        if (!TextUtils.isEmpty(qrCodeParam.iconUrl)) {
            new DownloadImageThread((Activity) context, qrCodeParam.iconUrl, new DownloadImageThread.OnDownloadSuccess() {
                @Override
                public void success(Bitmap bm) {
                    // A null or recycled icon returns early without calling the callback.
                    if (bm == null || bm.isRecycled()) {
                        return;
                    }
                    saveQRCode(context, qrCodeParam.url, bm, callback);
                }

                @Override
                public void fail(String s) {
                    ToastUtil.show(context, "logo下载失败",false);
                    saveQRCode(context, qrCodeParam.url, null, callback);
                }
            }).start();
        } else {
            saveQRCode(context, qrCodeParam.url, null, callback);
        }
    }

    /** Encodes url as a QR code, with the logo when one is given, and saves it to the gallery. */
    private static void saveQRCode(Context context, String url, Bitmap logo, Callback<Void,String> callback) {
        try {
            Bitmap qrcode = EncodingHandler.createQRCodeWithLogo(context, url, logo);
            if (qrcode != null) {
                String name = String.valueOf(System.nanoTime());
                // The save call is given a null callback, so success is reported right
                // after it returns. A null QR bitmap or any exception is reported as
                // error(null).
                MultiImageDownload.saveImageToGallery(context, qrcode, name, ".jpg", "jpeg", null);
                if (callback != null) {
                    callback.success(null);
                }
            }else {
                if (callback != null) {
                    callback.error(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.error(null);
            }
        }
    }

    /**
     * 在下载的图片上绘制二维码后保存
     * @param context
     * @param param
     * @param callback
     */
    public static void saveImageWithQRCode(final Context context, String param, final Callback<Void, String> callback) {
        // Always starts a download of imageUrl, and the context must be an Activity for the cast.
        final StQRCodeParam qrCodeParam = JSON.parseObject(param, StQRCodeParam.class);
        new DownloadImageThread((Activity) context, qrCodeParam.imageUrl, new DownloadImageThread.OnDownloadSuccess() {
            @Override
            public void success(Bitmap bm) {

                try {
                    final Bitmap qrCode = EncodingHandler.createQRCode(qrCodeParam.url, qrCodeParam.widthAndHeight);
                    // A new ARGB_8888 bitmap the size of the downloaded image receives the picture
                    // and then the QR code, whose size comes from widthAndHeight. A null download
                    // result makes getWidth throw, which ends in error(null).
                    Bitmap currentBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(currentBitmap);
                    // 绘制图片
                    canvas.drawBitmap(bm, 0, 0, null);
                    // 绘制二维码
                    if (qrCodeParam.offsetX != 0 || qrCodeParam.offsetY != 0) {
                        canvas.drawBitmap(qrCode, qrCodeParam.offsetX, qrCodeParam.offsetY, null);
                    }else {
                        if (qrCodeParam.offsetPercentX != 0 && qrCodeParam.offsetPercentY != 0) {
                            canvas.drawBitmap(qrCode, (int)(currentBitmap.getWidth() * qrCodeParam.offsetPercentX), (int)(currentBitmap.getHeight() * qrCodeParam.offsetPercentY), null);
                        }else {
                            canvas.drawBitmap(qrCode, 0, 0, null);
                        }
                    }
                    String name = String.valueOf(System.nanoTime());
                    MultiImageDownload.saveImageToGallery(context, currentBitmap, name, ".jpg", "jpeg", null);
                    if (callback != null) {
                        callback.success(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.error(null);
                    }
                }
            }

            @Override
            public void fail(String s) {
                if (callback != null) {
                    callback.error(null);
                }
            }
        }).start();
    }


    /**
     * Wraps the message into a JSON string of the form {"errMsg": message}. Any exception from
     * building it or from the callback, including a null callback, is printed and swallowed.
     */
    private static void handleError(String message, Callback<?, String> callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("errMsg", message);
            callback.error(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
