package com.alibaba.android.anyimageview.core.extra;

/**
 * A post-processor applied to the loaded image.
 */
public interface ExtraProcessor {

    ExtraProcessor setProcessor(Object processor);
}
