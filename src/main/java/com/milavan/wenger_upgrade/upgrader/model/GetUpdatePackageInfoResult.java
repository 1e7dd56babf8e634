/*
 * Carries fourteen String values for one update package: an endpoint, bucket and file key, a
 * temporary credential set, checksums, and version and supplier labels. An instance is built
 * empty, by the static convert from an AppUpdateInfoResult, or by reading it back from an Android
 * Parcel. writeToParcel and the Parcel constructor must handle the same fields in the same order;
 * otherwise every field after the first mismatch lands in the wrong slot.
 */
package com.milavan.wenger_upgrade.upgrader.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GetUpdatePackageInfoResult implements Parcelable {

    /**
     * endpoint
     */
    public String endpoint;
    /**
     * bucket
     */
    public String bucket;
    /**
     * fileKey
     */
    public String fileKey;
    /**
     * appVersion
     */
    public String appVersion;
    /**
     * 供应商信息
     */
    public String supplier;
    /**
     * osVersion
     */
    public String osVersion;
    /**
     * 设备供应商
     */
    public String deviceSupplier;
    /**
     * 主板厂商信息
     */
    public String romSupplier;

    /**
     * These four credential fields are filled only by convert, from result.credentials; a
     * default-constructed instance leaves them null until the setters are called.
     */
    public String securityToken;
    public String accessKeySecret;
    public String accessKeyId;
    /**
     * This is a String, copied unchanged from credentials.expiration, so callers that compare it
     * with a clock must parse it themselves and handle null.
     */
    public String expiredAtMills;
    /**
     * convert sets md5, but it never sets supplierMd5, which stays null unless it is assigned or
     * read from a Parcel.
     */
    public String md5;
    public String supplierMd5;

    public GetUpdatePackageInfoResult() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them, and a field written as
     * null comes back as null. A new field must go at the same position in both methods.
     */
    protected GetUpdatePackageInfoResult(Parcel in) {
        endpoint = in.readString();
        bucket = in.readString();
        fileKey = in.readString();
        appVersion = in.readString();
        supplier = in.readString();
        osVersion = in.readString();
        deviceSupplier = in.readString();
        romSupplier = in.readString();
        securityToken = in.readString();
        accessKeySecret = in.readString();
        accessKeyId = in.readString();
        expiredAtMills = in.readString();
        md5 = in.readString();
        supplierMd5 = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances; newArray only allocates an array
     * of nulls of the given size.
     */
    public static final Creator<GetUpdatePackageInfoResult> CREATOR = new Creator<GetUpdatePackageInfoResult>() {
        @Override
        public GetUpdatePackageInfoResult createFromParcel(Parcel in) {
            return new GetUpdatePackageInfoResult(in);
        }

        @Override
        public GetUpdatePackageInfoResult[] newArray(int size) {
            return new GetUpdatePackageInfoResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in the fixed order the Parcel constructor reads them, ignores flags, and
     * writes null fields as null strings rather than skipping them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(endpoint);
        dest.writeString(bucket);
        dest.writeString(fileKey);
        dest.writeString(appVersion);
        dest.writeString(supplier);
        dest.writeString(osVersion);
        dest.writeString(deviceSupplier);
        dest.writeString(romSupplier);
        dest.writeString(securityToken);
        dest.writeString(accessKeySecret);
        dest.writeString(accessKeyId);
        dest.writeString(expiredAtMills);
        dest.writeString(md5);
        dest.writeString(supplierMd5);
    }

    public String getDeviceSupplier() {
        return deviceSupplier;
    }

    public void setDeviceSupplier(String deviceSupplier) {
        this.deviceSupplier = deviceSupplier;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getRomSupplier() {
        return romSupplier;
    }

    public void setRomSupplier(String romSupplier) {
        this.romSupplier = romSupplier;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getExpiredAtMills() {
        return expiredAtMills;
    }

    public void setExpiredAtMills(String expiredAtMills) {
        this.expiredAtMills = expiredAtMills;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getSupplierMd5() {
        return supplierMd5;
    }

    public void setSupplierMd5(String supplierMd5) {
        this.supplierMd5 = supplierMd5;
    }

    /**
     * Copies values field by field: bucketName becomes bucket, targetTerminalVersion becomes
     * appVersion, key becomes fileKey and driverProvider becomes supplier, while the four
     * credential values come from result.credentials. A null result or a null credentials throws
     * NullPointerException before anything is returned.
     */
    public static GetUpdatePackageInfoResult convert(AppUpdateInfoResult result) {
        GetUpdatePackageInfoResult updatePackageInfoResult = new GetUpdatePackageInfoResult();
        updatePackageInfoResult.bucket = result.bucketName;
        updatePackageInfoResult.endpoint = result.endpoint;
        updatePackageInfoResult.appVersion = result.targetTerminalVersion;
        updatePackageInfoResult.accessKeyId = result.credentials.accessKeyId;
        updatePackageInfoResult.accessKeySecret = result.credentials.accessKeySecret;
        updatePackageInfoResult.securityToken = result.credentials.securityToken;
        updatePackageInfoResult.expiredAtMills = result.credentials.expiration;
        updatePackageInfoResult.md5 = result.md5;
        updatePackageInfoResult.fileKey = result.key;

        // 供应商信息
        updatePackageInfoResult.supplier = result.driverProvider;

        // osVersion, deviceSupplier, romSupplier and supplierMd5 are not copied, so they are null
        // in the returned object.
        return updatePackageInfoResult;
    }
}
