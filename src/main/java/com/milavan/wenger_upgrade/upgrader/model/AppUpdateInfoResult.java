/*
 * Holds download details for an update: bucket, endpoint, object key, credentials, target version,
 * provider, MD5 and a direct URL. It is Parcelable for passing between Android components and
 * Serializable so it can sit inside AppUpdateConfig. The Parcel constructor and writeToParcel
 * share one order, and that order differs from the declaration order, with md5 before
 * driverProvider. Any new field must go into both at the same position.
 */
package com.milavan.wenger_upgrade.upgrader.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AppUpdateInfoResult implements Parcelable, Serializable {
    public String bucketName;
    /**
     * Written with writeParcelable, which stores the class name with the data and also accepts
     * null, so a missing credential survives a round trip.
     */
    public Credential credentials;
    public String endpoint;
    public String key;
    public String targetTerminalVersion;
    public String driverProvider;
    public String md5;
    public String ossUrl;

    /**
     * Empty constructor for building an instance field by field; the Parcel constructor is
     * protected and reached through CREATOR.
     */
    public AppUpdateInfoResult() {

    }

    public String getDriverProvider() {
        return driverProvider;
    }

    public void setDriverProvider(String driverProvider) {
        this.driverProvider = driverProvider;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public Credential getCredentials() {
        return credentials;
    }

    public void setCredentials(Credential credentials) {
        this.credentials = credentials;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTargetTerminalVersion() {
        return targetTerminalVersion;
    }

    public void setTargetTerminalVersion(String targetTerminalVersion) {
        this.targetTerminalVersion = targetTerminalVersion;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getOssUrl() {
        return ossUrl;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in write order: bucket, credentials, endpoint, key, target version, md5, provider,
     * URL. Credential's own class loader is passed so the nested object's class can be resolved.
     */
    protected AppUpdateInfoResult(Parcel in) {
        bucketName = in.readString();
        credentials = in.readParcelable(Credential.class.getClassLoader());
        endpoint = in.readString();
        key = in.readString();
        targetTerminalVersion = in.readString();
        md5 = in.readString();
        driverProvider = in.readString();
        ossUrl = in.readString();
    }

    public static final Creator<AppUpdateInfoResult> CREATOR = new Creator<AppUpdateInfoResult>() {
        @Override
        public AppUpdateInfoResult createFromParcel(Parcel in) {
            return new AppUpdateInfoResult(in);
        }

        @Override
        public AppUpdateInfoResult[] newArray(int size) {
            return new AppUpdateInfoResult[size];
        }
    };

    /**
     * flags are handed on to the nested credentials so they are written with the same write flags
     * as this object.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(bucketName);
        parcel.writeParcelable(credentials, flags);
        parcel.writeString(endpoint);
        parcel.writeString(key);
        parcel.writeString(targetTerminalVersion);
        parcel.writeString(md5);
        parcel.writeString(driverProvider);
        parcel.writeString(ossUrl);
    }
}
