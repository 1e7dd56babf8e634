/*
 * Holds one temporary credential and the place an upload goes, as plain fields with accessors and
 * no logic. Every field is null until set. The key id, secret and security token belong together,
 * so they should be replaced together and never mixed across two answers.
 */
package com.milavan.cnlogin.biz.cnloginsdk.network.responseData;

/**
 * Temporary upload credentials for the avatar file.
 */
public class CnStsTokenConstant {
    private String accessKeyId;
    /**
     * A secret. The class overrides no toString, so printing the object shows no field values.
     */
    private String accessKeySecret;
    private String securityToken;
    /**
     * Kept as the text the answer gave; nothing here parses it, so any expiry check must parse it
     * first.
     */
    private String expiration;
    private String bucketName;
    private String endpoint;
    /**
     * Has the same name as the fileName argument of getAvatarByUrl and updateAvatar, but nothing
     * here links them.
     */
    private String fileName;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
