// Stand-in for the AliUser login SDK's avatar loader: fetches the image at the URL into the view and the memory cache.
package com.ali.user.mobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
    private final ImageView view;
    private String url;

    public LoadImageTask(Context context, ImageView view, String dir, int size) {
        this.view = view;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        url = urls[0];
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            ImageUtil.addBitmapToMemoryCache(MD5Util.getMD5(url), bitmap);
            if (view != null) {
                view.setImageBitmap(bitmap);
            }
        }
    }
}
