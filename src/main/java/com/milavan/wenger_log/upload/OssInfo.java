/*
 * Plain holder for the upload endpoint, the bucket and the temporary credential fields, all kept
 * as strings.
 */
package com.milavan.wenger_log.upload;

/**
 * 服务端下发的OSS上传凭证（STS）与目标bucket
 */
public class OssInfo {
    public String endpoint;
    public String bucketName;
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public String expiredAtMills;
}
