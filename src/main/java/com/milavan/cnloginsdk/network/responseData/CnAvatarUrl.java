/*
 * Pairs an avatar URL with its file name; both are Strings set and read through plain accessors,
 * and nothing keeps the two consistent with each other.
 */
package com.milavan.cnloginsdk.network.responseData;

public class CnAvatarUrl {
    private String avatarUrl;
    private String avatarFileName;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarFileName() {
        return avatarFileName;
    }

    public void setAvatarFileName(String avatarFileName) {
        this.avatarFileName = avatarFileName;
    }
}
