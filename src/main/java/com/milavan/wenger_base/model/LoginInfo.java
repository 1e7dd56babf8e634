/*
 * User login data that can be passed through a Parcel. writeToParcel and the Parcel constructor
 * must handle fields in the same order (name, phone, userId, admin), or reading will mix them up.
 * userId uses writeValue so that a null Long survives, and admin is written as one byte, 1 or 0.
 */
package com.milavan.wenger_base.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginInfo implements Parcelable {
    public String name;
    public String phone;
    public Long userId;
    public boolean admin;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeValue(this.userId);
        dest.writeByte(this.admin ? (byte) 1 : (byte) 0);
    }

    public LoginInfo() {
    }

    protected LoginInfo(Parcel in) {
        this.name = in.readString();
        this.phone = in.readString();
        // Long's class loader is given so that readValue can rebuild the boxed value, or null.
        this.userId = (Long) in.readValue(Long.class.getClassLoader());
        this.admin = in.readByte() != 0;
    }

    public static final Parcelable.Creator<LoginInfo> CREATOR = new Parcelable.Creator<LoginInfo>() {
        @Override
        public LoginInfo createFromParcel(Parcel source) {
            return new LoginInfo(source);
        }

        @Override
        public LoginInfo[] newArray(int size) {
            return new LoginInfo[size];
        }
    };
}
