/*
 * Compresses an image file for upload, synchronously on the calling thread. The builder methods
 * set the path, the size limit in KB and the target dir; launch calls onStart, then either passes
 * the original file through when it is no larger than the limit, or decodes it downsampled and
 * writes a JPEG at quality 60 into the target dir. Any exception, including a file that does not
 * decode, goes to onError.
 */
package com.milavan.cnloginsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/** Compresses an image before upload: files over the ignore size (KB) are scaled down and saved as JPEG in the target dir. */
public class Luban {

    public interface OnCompressListener {
        void onStart();

        void onSuccess(File file);

        void onError(Throwable e);
    }

    private String path;
    private int ignoreByKb;
    private String targetDir;
    private OnCompressListener listener;

    private Luban() {
    }

    public static Luban with(Context context) {
        return new Luban();
    }

    public Luban load(String path) {
        this.path = path;
        return this;
    }

    public Luban ignoreBy(int kb) {
        this.ignoreByKb = kb;
        return this;
    }

    public Luban setTargetDir(String dir) {
        this.targetDir = dir;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        listener.onStart();
        try {
            File source = new File(path);
            // The limit is in bytes: ignoreBy(100) keeps files up to 102400 bytes as they are;
            // with no ignoreBy the limit is 0, so only an empty or missing file passes through.
            if (source.length() <= ignoreByKb * 1024L) {
                listener.onSuccess(source);
                return;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The longest side divided by 1280 gives the sample size: 4000x3000 gives 3, which the
            // decoder rounds down to 2, so it decodes 2000x1500; sides below 2560 px stay at 1.
            options.inSampleSize = Math.max(1, Math.max(bounds.outWidth, bounds.outHeight) / 1280);
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new IllegalArgumentException("not an image: " + path);
            }
            File target = new File(targetDir, System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(target);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            } finally {
                out.close();
            }
            listener.onSuccess(target);
        } catch (Exception e) {
            listener.onError(e);
        }
    }
}
