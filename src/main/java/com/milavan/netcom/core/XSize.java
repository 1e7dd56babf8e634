/*
 * A size that never changes: width and height are set once in the constructor and only read after
 * that.
 */
package com.milavan.netcom.core;

/**
 * 图片的目标尺寸（像素）。
 */
public class XSize {

    private final int width;
    private final int height;

    public XSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
