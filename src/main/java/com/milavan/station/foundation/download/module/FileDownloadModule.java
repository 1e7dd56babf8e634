/*
 * Bean for one download request: the url to fetch, the file name to save under and the file's MD5,
 * each null until set through its setter.
 */
package com.milavan.station.foundation.download.module;

/**
 * 文件下载的参数：下载地址、保存的文件名（空时取地址的最后一段）和文件的MD5。
 */
public class FileDownloadModule {
    private String fileUrl;
    private String fileName;
    private String fileMd5;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }
}
