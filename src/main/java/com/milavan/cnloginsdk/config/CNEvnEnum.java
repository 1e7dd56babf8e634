package com.milavan.cnloginsdk.config;

/** The server environment the old login SDK works against. */
public enum CNEvnEnum {
    ONLINE, PREPARE, DAILY
}
