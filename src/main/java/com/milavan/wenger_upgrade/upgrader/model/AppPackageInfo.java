/*
 * Holds a package's version, release note and MD5, plus the storage endpoint, bucket, file key and
 * temporary access credentials needed to fetch it. The expiry time is kept as a string.
 */
package com.milavan.wenger_upgrade.upgrader.model;

public class AppPackageInfo {

    public String appVersion;

    public String endpoint;
    /**
     * 更新描述
     */
    public String releaseNote;

    public String md5;

    /**
     * key
     */
    public String fileKey;

    public String bucket;
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public String expiredAtMills;



}
