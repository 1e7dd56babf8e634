package com.zenrelin.httpdns;

import java.util.EventObject;

/**
 * Event handed to each HttpDnsEventListener through ManagerListener: its type and a text that
 * tells what went wrong.
 */
public class DnsEvent extends EventObject {
    private MessageType messageType;
    private int code;
    private String userData;

    public DnsEvent(Object source, MessageType messageType, int code) {
        super(source);
        this.messageType = messageType;
        this.code = code;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }
}
