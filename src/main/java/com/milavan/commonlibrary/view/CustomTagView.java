/*
 * Builds one styled string from the tags and sets it as the view's text, replacing whatever was
 * shown before. Outlined tags get only a text colour; filled tags get a background in the tag
 * colour with white text.
 */
package com.milavan.commonlibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

/**
 * A line of tags: each tag's text in its colour (outlined tags) or on its colour (filled ones),
 * the tags parted by the separator.
 */
public class CustomTagView extends TextView {

    public CustomTagView(Context context) {
        super(context);
    }

    public CustomTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTags(List<Tag> tags, String separator) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (Tag tag : tags) {
            // The separator goes only between tags and stays unstyled: tags A and B with " | "
            // give "A | B".
            if (text.length() > 0) {
                text.append(separator);
            }
            // start is taken after the separator, so the spans cover only the tag text; in "A | B"
            // the second span runs from 4 to 5.
            int start = text.length();
            text.append(tag.text);
            if (tag.stroke) {
                text.setSpan(new ForegroundColorSpan(tag.color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                text.setSpan(new BackgroundColorSpan(tag.color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new ForegroundColorSpan(Color.WHITE), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(text);
    }
}
