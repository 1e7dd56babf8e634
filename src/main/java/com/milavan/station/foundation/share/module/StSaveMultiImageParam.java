/*
 * Bean for one entry of a batch image save, holding only its url.
 */
package com.milavan.station.foundation.share.module;

/**
 * 批量保存图片中的一张：图片地址。
 */
public class StSaveMultiImageParam {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
