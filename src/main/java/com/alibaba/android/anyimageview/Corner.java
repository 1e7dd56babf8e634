/*
 * Corner flags are distinct powers of two, so they combine with bitwise OR; ALL (15) sets all
 * four.
 */
package com.alibaba.android.anyimageview;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Corner {
    int NONE = 0;
    int TOP_LEFT = 1;
    int TOP_RIGHT = 2;
    int BOTTOM_RIGHT = 4;
    int BOTTOM_LEFT = 8;
    int ALL = 15;
}
