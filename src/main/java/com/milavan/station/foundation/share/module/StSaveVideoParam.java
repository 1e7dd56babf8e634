/*
 * Bean for saving a video, holding the download url and the expected MD5, both null until set.
 */
package com.milavan.station.foundation.share.module;

/**
 * 保存视频的参数：下载地址与文件的MD5。
 */
public class StSaveVideoParam {
    private String url;
    private String videoMd5;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoMd5() {
        return videoMd5;
    }

    public void setVideoMd5(String videoMd5) {
        this.videoMd5 = videoMd5;
    }
}
