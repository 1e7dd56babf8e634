// Stand-in for the AliUser login SDK's phone region (country code) entry.
package com.ali.user.mobile.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RegionInfo implements Parcelable {
    public String domain;
    public String code;
    public String name;

    public RegionInfo() {
    }

    protected RegionInfo(Parcel in) {
        domain = in.readString();
        code = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(domain);
        dest.writeString(code);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RegionInfo> CREATOR = new Creator<RegionInfo>() {
        @Override
        public RegionInfo createFromParcel(Parcel in) {
            return new RegionInfo(in);
        }

        @Override
        public RegionInfo[] newArray(int size) {
            return new RegionInfo[size];
        }
    };
}
