// Stand-in for the Taobao downloader SDK: the settings of a download request.
package com.taobao.downloader.request;

public class Param {

    /** When true a file already in the folder (with the right md5, if one is given) is not fetched again. */
    public boolean useCache = true;

    /** The folder the files go to; null means java.io.tmpdir (the app's cache folder on Android). */
    public String fileStorePath;
}
