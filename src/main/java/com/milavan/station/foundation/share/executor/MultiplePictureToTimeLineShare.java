/*
 * Shares several images at once: content is parsed as a JSON array of urls, a background thread
 * downloads each with Picasso and saves it to the media store, and the main thread then opens one
 * multi-stream chooser with the saved uris, or shows a toast when none were saved.
 */
package com.milavan.station.foundation.share.executor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.milavan.netcom.windvane.module.share.IShareExecutor;
import com.milavan.netcom.windvane.module.share.StationShareParam;
import com.milavan.netcom.windvane.module.share.systemshare.ShareContentType;
import com.milavan.station.foundation.toast.ToastUtil;
import com.milavan.station.foundation.toolkit.thread.ThreadUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图发朋友圈：content为图片地址的JSON数组，全部下载存入相册后交给系统分享面板（选择微信朋友圈）。
 */
public class MultiplePictureToTimeLineShare implements IShareExecutor {

    @Override
    public void executor(final Context context, StationShareParam param) {
        final List<String> urls = JSON.parseArray(param.content, String.class);
        // The single-thread pool runs the blocking downloads off the main thread and queues later
        // shares behind this one.
        ThreadUtil.getSingleTheadPool().submit(() -> {
            final ArrayList<Uri> uris = new ArrayList<>();
            for (String url : urls) {
                try {
                    Bitmap bitmap = Picasso.get().load(url).get();
                    uris.add(Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                            "IMG" + System.nanoTime(), null)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Starting the chooser and showing the toast are posted back to the main looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (uris.isEmpty()) {
                    ToastUtil.show(context, "图片下载失败");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType(ShareContentType.IMAGE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                context.startActivity(Intent.createChooser(intent, "分享到朋友圈"));
            });
        });
    }
}
