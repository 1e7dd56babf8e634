/*
 * Writes images as WEBP files at quality 80 into a directory supplied by PhotoUtils, each under a
 * new millisecond-timestamp name. JPEG bytes are scaled down while decoding, using a sample size
 * from PhotoUtils. An in-memory Bitmap is instead shrunk by an integer factor derived from its
 * longer side. Both paths return the written file or return null on a caught failure, and always
 * flush and close the stream in finally.
 */
package com.milavan.netcom.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class WebpUtils {


    /**
     * 转换质量
     */
    private static final int COMPRESS_QUALITY = 80;

    public static File createWebpWithJpegBytes(byte[] bytes) {
        File tempFile = createWebpFile(PhotoUtils.getNoMediaPhotoPath());
        BufferedOutputStream fos = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes bounds only, filling outWidth and outHeight without
            // allocating pixels, so the sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            options.inSampleSize = PhotoUtils.calculateSampleSize(options.outWidth, options.outHeight);
            // The second pass decodes the pixels at the chosen sample size.
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            if (bitmap == null) {
                return null;
            }
            fos = new BufferedOutputStream(new FileOutputStream(tempFile));
            bitmap.compress(Bitmap.CompressFormat.WEBP, COMPRESS_QUALITY, fos);
            fos.flush();
            return tempFile;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeOutPutStream(fos);
        }
    }


    /**
     * 文件转成Webp，压缩质量为 80
     */
    public static File createWebpWithBitmap(Bitmap bmp) {
        File tempFile = createWebpFile(PhotoUtils.getNoMediaPhotoPath());
        int[] size = calculateBmpSampleSize(bmp);
        BufferedOutputStream fos = null;
        try {
            // bmp now refers to the scaled result, and that result is what gets compressed.
            bmp = Bitmap.createScaledBitmap(bmp, size[0], size[1], false);
            fos = new BufferedOutputStream(new FileOutputStream(tempFile));
            bmp.compress(Bitmap.CompressFormat.WEBP, COMPRESS_QUALITY, fos);
            fos.flush();
            return tempFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeOutPutStream(fos);
        }
    }


    private static File createWebpFile(File mediaStoragePath) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String fileName = timeStamp + ".webp";
        File file = new File(mediaStoragePath, fileName);
        File parentFile = file.getParentFile();
        // Creates only the last missing directory level, since File.mkdir does not create parent
        // directories.
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdir();
        }
        return file;
    }


    /**
     * Flush and close failures are swallowed, so cleanup in finally never replaces the method's
     * return value.
     */
    private static void closeOutPutStream(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                try {
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
            } catch (Exception e) {

            }
        }
    }

    private static int[] calculateBmpSampleSize(Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        int sampleSize = 0;
        int maxSize = width < height ? height : width;
        // Divides the longer side by 1000 and adds 0.5 before truncating, which rounds to the
        // nearest integer. For example, 2500x1800 gives 3 and a 833x600 result, while 400x300
        // gives 0, which is treated as 1 and leaves the size unchanged.
        sampleSize = (int) ((float) maxSize / (float) 1000.0 + 0.5F);
        return new int[]{bitmap.getWidth() / (sampleSize == 0 ? 1 : sampleSize),
                bitmap.getHeight() / (sampleSize == 0 ? 1 : sampleSize)};
    }

}
