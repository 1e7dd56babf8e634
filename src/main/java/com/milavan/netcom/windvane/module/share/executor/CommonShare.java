/*
 * Shares a local file through the system share sheet. The param's type word is mapped to a MIME
 * pattern, and the content path becomes a file URI for that pattern. Share.Builder then sends it.
 */
package com.milavan.netcom.windvane.module.share.executor;

import android.content.Context;

import com.milavan.netcom.windvane.module.share.IShareExecutor;
import com.milavan.netcom.windvane.module.share.StationShareParam;
import com.milavan.netcom.windvane.module.share.systemshare.FileUtil;
import com.milavan.netcom.windvane.module.share.systemshare.Share;
import com.milavan.netcom.windvane.module.share.systemshare.ShareContentType;

import java.io.File;

/**
 * 通用分享模块
 */
public class CommonShare implements IShareExecutor {

    /**
     * These are the recognised values of param.type; any other value falls back to the generic
     * file MIME.
     */
    public static final String IMAGE   = "image";

    public static final String AUDIO   = "audio";

    public static final String VIDEO   = "video";

    public static final String FILE    = "file";

    @Override
    public void executor(Context context, StationShareParam param) {
        String contentType = getContentType(param.type);
        new Share.Builder(context)
            .setContentType(contentType)
            .setShareFileUri(FileUtil.getFileUri(context,contentType,new File(param.content)))
            .build()
            .shareBySystem();
    }

    private String getContentType(String type){
        switch (type){
            case IMAGE:
                return ShareContentType.IMAGE;
            case AUDIO:
                return ShareContentType.AUDIO;
            case VIDEO:
                return ShareContentType.VIDEO;
            case FILE:
                return ShareContentType.FILE;
            default:
        }
        return ShareContentType.FILE;
    }
}
