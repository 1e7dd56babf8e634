/*
 * Upload bucket and endpoint, with the credential fields grouped in one Credential object.
 */
package com.milavan.wenger_upgrade.upgrader.oss.model;

import com.milavan.wenger_upgrade.upgrader.model.Credential;

/**
 * 上传用的 OSS bucket 与凭证
 */
public class OssLogUploadResult {
    public String bucketName;
    public String endpoint;
    public Credential credentials;
}
