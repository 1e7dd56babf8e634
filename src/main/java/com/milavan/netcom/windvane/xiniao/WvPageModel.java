/*
 * Bean holding the address of the page to open, read and set through its accessors.
 */
package com.milavan.netcom.windvane.xiniao;

/**
 * 页面跳转参数：要打开的页面地址。
 */
public class WvPageModel {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
