/*
 * MIME type strings for share intents; with SOURCE retention the annotation is dropped after
 * compilation and only the constants remain.
 */
package com.milavan.station.foundation.share.systemshare;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Bundle可携带的类型，用于Intent
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ShareContentType {
    String VIDEO = "video/*";
    String IMAGE = "image/*";
    String AUDIO = "audio/*";
    String FILE = "*/*";
    String TEXT = "text/plain"; //文字分享
}
