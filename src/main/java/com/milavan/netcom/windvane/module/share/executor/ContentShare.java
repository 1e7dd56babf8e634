/*
 * Builds an ACTION_SEND Intent with text type and the param's content as EXTRA_TEXT.
 */
package com.milavan.netcom.windvane.module.share.executor;

import android.content.Context;
import android.content.Intent;

import com.milavan.netcom.windvane.module.share.IShareExecutor;
import com.milavan.netcom.windvane.module.share.StationShareParam;
import com.milavan.netcom.windvane.module.share.systemshare.ShareContentType;

/**
 * 文本分享：把content交给系统分享面板。
 */
public class ContentShare implements IShareExecutor {

    @Override
    public void executor(Context context, StationShareParam param) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(ShareContentType.TEXT);
        intent.putExtra(Intent.EXTRA_TEXT, param.content);
        // Wrapping the Intent in a chooser makes the user pick a target every time, under the
        // title "分享到".
        context.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
