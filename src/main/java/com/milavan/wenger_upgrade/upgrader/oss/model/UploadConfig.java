/*
 * Local source, remote path and name, and the zip and delete flags for one upload.
 */
package com.milavan.wenger_upgrade.upgrader.oss.model;

/**
 * 一次 OSS 上传的配置
 */
public class UploadConfig {
    public String localFilePath;
    public String remoteFilePath;
    public String remoteFileName;
    public boolean needZip;
    public boolean needDelete;
}
