/*
 * Temporary storage access credential made of four strings. It can pass between Android components
 * as a Parcelable or be written with Java serialisation. CREATOR rebuilds instances through the
 * Parcel constructor.
 */
package com.milavan.wenger_upgrade.upgrader.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * OSS 临时访问凭证
 */
public class Credential implements Parcelable, Serializable {
    public String accessKeyId;
    public String accessKeySecret;
    public String expiration;
    public String securityToken;

    public Credential() {
    }

    public Credential(String accessKeyId, String accessKeySecret, String expiration, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.expiration = expiration;
        this.securityToken = securityToken;
    }

    /**
     * The reading order must match writeToParcel exactly: key id, secret, expiration, token.
     * Reordering either side would put values into the wrong fields without any error.
     */
    protected Credential(Parcel in) {
        accessKeyId = in.readString();
        accessKeySecret = in.readString();
        expiration = in.readString();
        securityToken = in.readString();
    }

    public static final Creator<Credential> CREATOR = new Creator<Credential>() {
        @Override
        public Credential createFromParcel(Parcel in) {
            return new Credential(in);
        }

        @Override
        public Credential[] newArray(int size) {
            return new Credential[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are carried, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessKeyId);
        dest.writeString(accessKeySecret);
        dest.writeString(expiration);
        dest.writeString(securityToken);
    }
}
