/*
 * Stateless helpers used around the web view. They hand Taobao links and alipays or taobao scheme
 * URLs to installed apps, convert between data URLs, bitmaps and PNG bytes, and build file chooser
 * and video capture intents from a page's accepted MIME types. They also rotate picked images
 * upright by EXIF orientation and save bitmaps to DCIM and the media store. App presence is
 * checked either by resolving an intent or by looking for the package's data directory.
 */
package com.milavan.netcom.windvane;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.milavan.netcom.toast.NetcomToast;
import com.uc.webview.export.WebChromeClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WvUtils {

    /**
     * Returns false, leaving the URL to the caller, unless it starts with one of the two shop or
     * item prefixes and the package's data directory exists. Otherwise it opens the link in the
     * app's detail activity by explicit class name and returns true. A null url throws.
     */
    public static boolean openTaobaoWebGoods(Context context,String url){
        if (!(url.startsWith("https://shop.m.taobao.com") || url.startsWith("https://item.taobao.com"))){
            return false;
        }
        if (!checkPackage("com.taobao.taobao")){
            return false;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        intent.setClassName("com.taobao.taobao","com.taobao.tao.detail.activity.DetailActivity");
        context.startActivity(intent);
        return true;
    }

    /**
     * Only URLs starting with the alipays or taobao scheme are acted on; any other URL is silently
     * ignored. Presence is tested with the scheme's router URL, not the URL itself, and a toast
     * asks for the app when nothing resolves.
     */
    public static void tryOpenScheme(Context context,String url){
        if (url.startsWith(WvConstants.ALIPAY_SCHEME)){
            if (isAppInstalledWithScheme(context, WvConstants.ALIPAY_SCHEME_ROUTER_URL)){
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                NetcomToast.show("请安装支付宝后再进行此操作");
            }
        } else if (url.startsWith(WvConstants.TAOBAO_SCHEME)){
            if (isAppInstalledWithScheme(context,WvConstants.TAOBAO_SCHEME_ROUTER_URL)){
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                NetcomToast.show("请安装淘宝后再进行此操作");
            }
        }
    }


    public static Bitmap stringToBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;

            // Only the text after the first comma, up to any second comma, is decoded, as in a
            // base64 data URL. A string without a comma, bad base64 or undecodable bytes all end
            // in the caught exception and a null result.
            bitmapArray = Base64.decode(string.split(",")[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * Encodes as PNG at quality 100 and then recycles the bitmap, so the caller must not use the
     * bitmap afterwards.
     */
    public static byte[] bmpToByteArray(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        bm.recycle();
        byte[] bitmapByte = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmapByte;
    }

    /**
     * Counts an app as installed when a directory named after the package exists under /data/data.
     */
    public static boolean checkPackage(String uri) {
        File file = new File("/data/data/" + uri);
        return file.exists();
    }

    /**
     * 判断App是否安装
     * <p>
     * schemeOrUrl 可以是 scheme 或完整的 url
     */
    public static boolean isAppInstalledWithScheme(Context context, String schemeOrUrl) {
        if (context == null || TextUtils.isEmpty(schemeOrUrl))
            return false;

        // This only checks that some activity can handle a VIEW intent for the URI, so any app
        // registered for that scheme counts.
        Uri uri = Uri.parse(schemeOrUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName info = intent.resolveActivity(context.getPackageManager());
        if (info == null) {
            //没有安装要跳转的app应用
            return false;
        }
        return true;
    }


    public static Intent htmlFileChooser(WebChromeClient.FileChooserParams fileChooserParams) {
        boolean allowMore = false;
        String[] extraMimeTypes = null;
        String mimeType = "image/*";
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
            //支持多mimeType
            extraMimeTypes = fileChooserParams.getAcceptTypes();

            if(extraMimeTypes.length == 1) {
                //仅有一个MimeType
                String type = extraMimeTypes[0];
                if(!TextUtils.isEmpty(type)) {
                    mimeType = type;
                } else {
                    allowMore = true;
                    extraMimeTypes = new String[]{"image/*" ,"video/*"};
                }
            } else {
                allowMore = true;
            }
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if(allowMore) {
            //支持多种类型
            intent.setType("*/*");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, extraMimeTypes);
            }
        } else {
            intent.setType(mimeType);
        }

        return intent;
    }

    /**
     * 创建录制视频的intent
     */
    public static Intent createRecordVideoIntent(Context context) {
        // Without a context, the bare capture intent is returned. Quality 1 and the read grant are
        // added only when some app can handle the intent.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (context == null) {
            return intent;
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    public static boolean isSupportRecordVideo(WebChromeClient.FileChooserParams fileChooserParams) {
        if (fileChooserParams != null) {
            //支持多mimeType
            if(fileChooserParams.getAcceptTypes()!=null) {
                String[] extraMimeTypes = fileChooserParams.getAcceptTypes();
                if (extraMimeTypes.length == 1) {
                    //仅有一个MimeType
                    String type = extraMimeTypes[0];
                    if (!TextUtils.isEmpty(type) && type.equals("video/*")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     *  处理图片旋转问题，统一旋转成相同方向
     *
     */
    public static Uri fixImageUri(Activity activity, Uri uri) {
        if(activity == null || uri == null) {
            return null;
        }

        // Below Android N the URI comes back unchanged, because reading EXIF from a stream needs
        // N. On any failure, including the rethrown write error, the original URI is returned.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ContentResolver cr = activity.getContentResolver();
                InputStream inputStream = cr.openInputStream(uri);
                ExifInterface exifInterface;
                try {
                    exifInterface = new ExifInterface(inputStream);
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
                // For example, a ROTATE_90 image is redrawn rotated 90 degrees, saved as JPEG at
                // quality 80 in the cache directory under its last path segment, and the returned
                // URI points to that copy.
                int rotationDegree = getRotationDegree(exifInterface);
                if (rotationDegree > 0) {
                    String fileName = uri.getLastPathSegment();
                    if (fileName.contains("/")) {
                        fileName = fileName.substring(fileName.lastIndexOf("/"));
                    }
                    File cacheDir = activity.getCacheDir();
                    File outFile = new File(cacheDir, fileName);
                    // An existing file with that name is reused without being rewritten, so repeat
                    // calls return the cached copy.
                    if (!outFile.exists()) {
                        outFile.createNewFile();
                        try {
                        Bitmap srcBitmap = MediaStore.Images.Media.getBitmap(cr, uri);
                        int dstWidth = srcBitmap.getWidth();
                        int dstHeight = srcBitmap.getHeight();
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotationDegree);
                        Bitmap dstBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, dstWidth, dstHeight, matrix, true);

                        FileOutputStream outputStream = new FileOutputStream(outFile);
                        dstBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                        outputStream.flush();
                        outputStream.close();
                        } catch (Throwable t) {
                            // A half-written file is deleted so that a later call does not reuse
                            // it as finished.
                            outFile.delete();
                            throw t;
                        }
                    }

                    uri = Uri.fromFile(outFile);
                }
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return uri;

    }

    /**
     * Only the three pure rotations map to degrees. Mirrored or transposed orientations and a
     * missing tag give 0, which fixImageUri treats as nothing to do.
     */
    private static int getRotationDegree(ExifInterface exifInterface) {
        int rotationDegree = 0;
        int orientation =  exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotationDegree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotationDegree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotationDegree = 270;
                break;
        }
        return rotationDegree;
    }

    public static void saveImage2Gallery(Context context, Bitmap bitmap) {

        if(context == null || bitmap == null) {
            return;
        }

        // A null context or bitmap returns silently; unmounted external storage shows a toast and
        // stops.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!sdCardExist) {
            NetcomToast.show("sdcard未使用");
            return;
        }

        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile();
        if (!file.exists()) {
            file.mkdir();
        }
        String filename = "XNMedia_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        File picture = new File(file, filename);

        try {
            // A failed write returns before the media store insert, so no partial file is
            // registered.
            FileOutputStream fileOutputStream = new FileOutputStream(picture);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // 其次让系统把文件下到相册中
        try {
            // insertImage adds its own copy to the media store, and the broadcast then asks the
            // scanner to index the DCIM file itself.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), picture.getAbsolutePath(), filename, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(picture)));
    }


}
