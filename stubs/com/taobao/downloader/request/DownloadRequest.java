// Stand-in for the Taobao downloader SDK: a request, its settings and the files to fetch.
package com.taobao.downloader.request;

import java.util.ArrayList;
import java.util.List;

public class DownloadRequest {

    public Param downloadParam = new Param();

    public List<Item> downloadList = new ArrayList<Item>();
}
