/*
 * Holds a set of temporary storage credentials together with the target they apply to: access key
 * id, access key secret, security token, bucket name, end point and key. All six are Strings kept
 * exactly as given.
 */
package com.milavan.cnloginsdk.network.responseData;

public class CnStsTokenConstant {
    /**
     * Each getter returns the value last set, or null if none was set; this class does no expiry
     * check or validation.
     */
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String bucketName;
    private String endPoint;
    private String key;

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

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
