package com.milavan.commonlibrary.view;

/**
 * One tag of a {@link CustomTagView}: its text, its colour and whether it is drawn as an outline.
 */
public class Tag {
    public final String text;
    public final int color;
    public final boolean stroke;

    public Tag(String text, int color, boolean stroke) {
        this.text = text;
        this.color = color;
        this.stroke = stroke;
    }
}
