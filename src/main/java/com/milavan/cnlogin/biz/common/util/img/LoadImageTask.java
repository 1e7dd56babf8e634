/*
 * Work is split between the worker thread and the main thread: doInBackground resolves the bitmap
 * and onPostExecute only hands it to the view. The memory cache in ImageUtil is shared by every
 * task and keyed only by the URL's MD5. A cached bitmap is therefore returned as it is, whatever
 * size this task was given.
 */
package com.milavan.cnlogin.biz.common.util.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads an avatar (the URL given to execute) into an image view: from the memory cache, from the
 * app's cache folder, or downloaded and kept in both; scaled to at most the given size.
 */
public class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

    private final File dir;
    /**
     * Held weakly so a pending download does not keep the view, or the screen that owns it, in
     * memory; if the view is gone, the result is dropped.
     */
    private final WeakReference<ImageView> imageView;
    /**
     * Upper bound in pixels for the longer side; zero or negative turns scaling off.
     */
    private final int size;

    public LoadImageTask(Context context, ImageView imageView, String dirName, int size) {
        this.dir = new File(context.getCacheDir(), dirName);
        this.imageView = new WeakReference<>(imageView);
        this.size = size;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        if (urls == null || urls.length == 0 || urls[0] == null) {
            return null;
        }
        String key = MD5Util.getMD5(urls[0]);
        Bitmap bitmap = ImageUtil.getBitmapFromMemoryCache(key);
        if (bitmap != null) {
            return bitmap;
        }
        File file = new File(dir, key);
        try {
            // A file already present under the key is taken as a complete earlier download and is
            // only decoded.
            if (!file.exists()) {
                // The result of mkdirs is not checked; if the folder is still missing, opening the
                // output stream throws and the catch below handles it.
                dir.mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    connection.disconnect();
                }
            }
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null && size > 0 && (bitmap.getWidth() > size || bitmap.getHeight() > size)) {
                // The longer side is brought down to size and the aspect ratio is kept: 400x200
                // with size 100 gives scale 0.25, so 100x50.
                float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
                // Math.max keeps a very thin side at least one pixel: 1000x2 at size 100 rounds
                // 0.2 to 0, which becomes 1.
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            // The scaled bitmap is what is cached, so later hits skip decoding; a null result is
            // not stored by ImageUtil.
            ImageUtil.addBitmapToMemoryCache(key, bitmap);
            return bitmap;
        } catch (Exception e) {
            // Removes a partly written file so the next run downloads again instead of decoding a
            // cut-off file.
            file.delete();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView view = imageView.get();
        if (view != null && bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
