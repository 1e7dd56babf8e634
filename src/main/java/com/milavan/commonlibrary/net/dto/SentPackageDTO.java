package com.milavan.commonlibrary.net.dto;

import java.io.Serializable;

/**
 * The station the send form opens with, with the sender filled in and the goods types to choose from.
 */
public class SentPackageDTO extends MBStationDTO implements Serializable {

    private String senderName;

    private String senderMobile;

    private String[] contentList;

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderMobile() {
        return senderMobile;
    }

    public void setSenderMobile(String senderMobile) {
        this.senderMobile = senderMobile;
    }

    public String[] getContentList() {
        return contentList;
    }

    public void setContentList(String[] contentList) {
        this.contentList = contentList;
    }
}
