/*
 * Location of a stored file (endpoint, bucket and key) together with the credential for reading
 * it.
 */
package com.milavan.wenger_upgrade.upgrader.oss.model;

import com.milavan.wenger_upgrade.upgrader.model.Credential;

/**
 * 升级包在 OSS 上的位置与访问凭证
 */
public class OSSBucketInfo {
    public Credential credential;
    public String bucket;
    public String endpoint;
    public String fileKey;
}
