/*
 * Upload target and temporary credential sent by the server. Every field, including the expiry, is
 * kept as a string.
 */
package com.milavan.wenger_upgrade.upgrader.oss.model;

/**
 * 服务端下发的 OSS 上传信息
 */
public class OssInfo {
    public String bucketName;
    public String endpoint;
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public String expiredAtMills;
}
