// Stand-in for the Taobao downloader SDK: one file to fetch (URL, optional md5, file name).
package com.taobao.downloader.request;

public class Item {

    public String url;

    /** Lower-case hex MD5 the file must have, or null for no check. */
    public String md5;

    /** File name in the request's folder; null takes the URL's last path segment. */
    public String name;
}
