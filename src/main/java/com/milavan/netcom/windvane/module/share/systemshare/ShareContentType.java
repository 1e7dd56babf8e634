/*
 * MIME patterns used as share content types. The annotation has source retention, so it does not
 * exist at run time.
 */
package com.milavan.netcom.windvane.module.share.systemshare;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShareContentType {
    String IMAGE = "image/*";
    String AUDIO = "audio/*";
    String VIDEO = "video/*";
    String TEXT  = "text/plain";
    String FILE  = "*/*";
}
