/*
 * Describes a managed app through string fields, including its type code and its upgrade and
 * rollback flags, and passes it between Android components as a Parcelable. Parcel reads strings
 * by position, so the Parcel constructor and writeToParcel must handle the fields in the same
 * order. A new field must go into both at the same position. Both flag fields count as enabled
 * only when they hold "1", checked by exact string comparison.
 */
package com.milavan.wenger_upgrade.upgrader.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * App详细信息
 */

public class AppDataInfo implements Parcelable {

    public String appId;
    public String appName;
    public String appType;
    public String packageName;
    public String productCode;
    public String enableUpgrade;
    public String gmtCreate;
    public String gmtModified;
    public String appVersion;
    public String description;
    public String manufacture;
    public String isSupportRollback;//是否支持回滚


    /**
     * Type codes for appType, kept as strings; only TYPE_ROM is tested in this class, through
     * isRom.
     */
    public static final String TYPE_APP = "0";
    public static final String TYPE_DRIVER = "1";
    public static final String TYPE_FIRMWARE = "2";
    public static final String TYPE_ROM = "3";
    public static final String ENABLE_UPGRADE = "1";


    public AppDataInfo() {
    }

    public AppDataInfo(String appId, String appName, String appVersion) {
        this.appId = appId;
        this.appName = appName;
        this.appVersion = appVersion;
    }


    /**
     * Static so it can test a raw type value. Null or empty gives false, and otherwise the value
     * must match "3", so "3" gives true and "03" gives false.
     */
    public static boolean isRom(String appType) {
        if (TextUtils.isEmpty(appType)) {
            return false;
        }
        return TYPE_ROM.equalsIgnoreCase(appType);
    }

    /**
     * True only when enableUpgrade is exactly "1"; null, "0" or " 1" all give false.
     */
    public boolean supportOTA() {
        return ENABLE_UPGRADE.equals(enableUpgrade);
    }

    /**
     * Reuses the same "1" constant, so isSupportRollback follows the same rule as enableUpgrade.
     */
    public boolean supportRollback() {
        return ENABLE_UPGRADE.equals(isSupportRollback);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the twelve strings in the exact order writeToParcel writes them; any mismatch would
     * shift every later field into the wrong member.
     */
    protected AppDataInfo(Parcel in) {
        appId = in.readString();
        appName = in.readString();
        appType = in.readString();
        packageName = in.readString();
        productCode = in.readString();
        enableUpgrade = in.readString();
        gmtCreate = in.readString();
        gmtModified = in.readString();
        appVersion = in.readString();
        description = in.readString();
        manufacture = in.readString();
        isSupportRollback = in.readString();
    }

    /**
     * Required by the Parcelable contract; the framework uses it to rebuild single instances and
     * typed arrays from a Parcel.
     */
    public static final Creator<AppDataInfo> CREATOR = new Creator<AppDataInfo>() {
        @Override
        public AppDataInfo createFromParcel(Parcel in) {
            return new AppDataInfo(in);
        }

        @Override
        public AppDataInfo[] newArray(int size) {
            return new AppDataInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(appId);
        parcel.writeString(appName);
        parcel.writeString(appType);
        parcel.writeString(packageName);
        parcel.writeString(productCode);
        parcel.writeString(enableUpgrade);
        parcel.writeString(gmtCreate);
        parcel.writeString(gmtModified);
        parcel.writeString(appVersion);
        parcel.writeString(description);
        parcel.writeString(manufacture);
        parcel.writeString(isSupportRollback);
    }


    /**
     * Prints every field, and null fields appear as the text null.
     */
    @Override
    public String toString() {
        return "AppDataInfo{" +
                "appId='" + appId + '\'' +
                ", appName='" + appName + '\'' +
                ", appType='" + appType + '\'' +
                ", packageName='" + packageName + '\'' +
                ", productCode='" + productCode + '\'' +
                ", enableUpgrade='" + enableUpgrade + '\'' +
                ", gmtCreate='" + gmtCreate + '\'' +
                ", gmtModified='" + gmtModified + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", description='" + description + '\'' +
                ", manufacture='" + manufacture + '\'' +
                ", isSupportRollback='" + isSupportRollback + '\'' +
                '}';
    }
}
