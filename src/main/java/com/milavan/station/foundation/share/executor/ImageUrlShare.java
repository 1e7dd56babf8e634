/*
 * Share executor for one image given by url: a DownloadImageThread fetches param.content, and on
 * success the bitmap is inserted into the media store and its uri handed to the system chooser; on
 * failure a toast is shown instead.
 */
package com.milavan.station.foundation.share.executor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.milavan.netcom.utils.image.DownloadImageThread;
import com.milavan.netcom.windvane.module.share.IShareExecutor;
import com.milavan.netcom.windvane.module.share.StationShareParam;
import com.milavan.netcom.windvane.module.share.systemshare.ShareContentType;
import com.milavan.station.foundation.toast.ToastUtil;

/**
 * 网络图片分享：下载content指向的图片，存入相册后交给系统分享面板。
 */
public class ImageUrlShare implements IShareExecutor {

    @Override
    public void executor(final Context context, StationShareParam param) {
        // The context is cast to Activity, so this executor needs an Activity as its context.
        new DownloadImageThread((Activity) context, param.content, new DownloadImageThread.OnDownloadSuccess() {
            @Override
            public void success(Bitmap bitmap) {
                // The title carries the current time in milliseconds, so repeated shares get
                // distinct titles.
                String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                        "IMG" + System.currentTimeMillis(), null);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType(ShareContentType.IMAGE);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
                context.startActivity(Intent.createChooser(intent, "分享到"));
            }

            @Override
            public void fail(String message) {
                ToastUtil.show(context, "图片下载失败");
            }
        }).start();
    }
}
