/*
 * Downloads an image through URL.openStream on one of two pooled threads, decodes it, optionally
 * scales it to a maximum width and posts it to the view on the main thread. One shared instance
 * holds the pool and the main-thread handler.
 */
package com.milavan.cnloginsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads an image from a URL on a worker thread and shows it in the view. */
public class SimpleImageLoader {
    private static SimpleImageLoader instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SimpleImageLoader() {
    }

    public static synchronized SimpleImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new SimpleImageLoader();
        }
        return instance;
    }

    public void displayImage(String url, ImageView view) {
        displayImage(url, view, 0);
    }

    /** Shows the image, scaled down so that its width is at most maxWidth pixels (0: as it is). */
    public void displayImage(final String url, final ImageView view, final int maxWidth) {
        // A null url or view is ignored; a failed download or decode also ends quietly, leaving
        // the view as it was.
        if (url == null || view == null) {
            return;
        }
        executor.execute(() -> {
            Bitmap bitmap = null;
            try {
                InputStream in = new URL(url).openStream();
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                return;
            }
            if (bitmap != null && maxWidth > 0 && bitmap.getWidth() > maxWidth) {
                // Height keeps the aspect ratio: 1000x600 with maxWidth 500 becomes 500x300.
                // Images already narrow enough are not enlarged.
                bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, bitmap.getHeight() * maxWidth / bitmap.getWidth(), true);
            }
            final Bitmap shown = bitmap;
            if (shown != null) {
                // setImageBitmap has to run on the main thread, hence the post.
                mainHandler.post(() -> view.setImageBitmap(shown));
            }
        });
    }
}
