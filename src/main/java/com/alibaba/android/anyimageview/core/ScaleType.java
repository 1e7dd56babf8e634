package com.alibaba.android.anyimageview.core;

/**
 * How an image is fitted into its view; the parameters carry it for the renderer. The tree names no
 * constant of it.
 */
public enum ScaleType {
}
