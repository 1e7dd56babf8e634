/*
 * Builds a one-file share request and opens the system share chooser for it. The Builder collects
 * the context, the MIME type (ShareContentType.FILE unless set) and the file's content uri; build
 * copies them into an immutable Share, and shareBySystem sends them as one ACTION_SEND intent.
 */
package com.milavan.netcom.windvane.module.share.systemshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 用系统分享面板分享一个文件。
 */
public class Share {

    private final Context context;
    private final String contentType;
    private final Uri shareFileUri;

    private Share(Builder builder) {
        context = builder.context;
        contentType = builder.contentType;
        shareFileUri = builder.shareFileUri;
    }

    public void shareBySystem() {
        // A missing uri is rejected before any intent is built, so the chooser never opens empty.
        if (shareFileUri == null) {
            throw new IllegalArgumentException("分享的文件不存在");
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(contentType);
        intent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
        // Lets the app picked in the chooser read the uri without holding its own permission for
        // it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "分享到"));
    }

    public static class Builder {
        private final Context context;
        private String contentType = ShareContentType.FILE;
        private Uri shareFileUri;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setShareFileUri(Uri shareFileUri) {
            this.shareFileUri = shareFileUri;
            return this;
        }

        public Share build() {
            return new Share(this);
        }
    }
}
