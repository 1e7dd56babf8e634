/*
 * Holds one country or region entry and makes it Parcelable, so it can travel inside an Intent or
 * Bundle. An entry is built empty and filled field by field, converted from a RegionInfo2, or
 * rebuilt from a Parcel through CREATOR. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order.
 */
package com.milavan.cnlogin.biz.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 国家区域模型包,国家/区域化版本
 */
public class RegionInfo implements Parcelable {
    public String character;
    public String name;
    public String pinyin;
    public String code;
    public String domain;
    public String checkPattern;
    public boolean isDisplayLetter;

    /**
     * Android calls this to rebuild instances and arrays from a Parcel; createFromParcel hands off
     * to the Parcel constructor.
     */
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

    public RegionInfo() {
    }

    /**
     * Never returns null: a null argument gives an empty entry with null strings and
     * isDisplayLetter false, and pinyin is never set here.
     */
    @NonNull
    public static RegionInfo convert(@Nullable RegionInfo2 regionInfo2) {
        RegionInfo regionInfo = new RegionInfo();
        if (regionInfo2 != null) {
            regionInfo.name = regionInfo2.name;
            regionInfo.code = regionInfo2.code;
            regionInfo.checkPattern = regionInfo2.checkPattern;
            regionInfo.domain = regionInfo2.domain;
        }
        return regionInfo;
    }

    /**
     * Reads in exactly the order writeToParcel writes: character, name, pinyin, code,
     * checkPattern, domain, then the flag; reordering either side shifts every value.
     */
    public RegionInfo(Parcel in) {
      character=in.readString();
      name=in.readString();
      pinyin=in.readString();
      code=in.readString();
      checkPattern=in.readString();
      domain=in.readString();
      // The flag travels as a one-element boolean array, so this array must have length one to
      // match the written array.
      boolean[] arrBool=new boolean[1];
      in.readBooleanArray(arrBool);
      isDisplayLetter=arrBool[0];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(character);
        dest.writeString(name);
        dest.writeString(pinyin);
        dest.writeString(code);
        dest.writeString(checkPattern);
        dest.writeString(domain);
        dest.writeBooleanArray(new boolean[]{isDisplayLetter});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "RegionInfo{" +
                "character='" + character + '\'' +
                ", name='" + name + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", code='" + code + '\'' +
                ", domain='" + domain + '\'' +
                ", checkPattern='" + checkPattern + '\'' +
                ", isDisplayLetter=" + isDisplayLetter +
                '}';
    }
}
