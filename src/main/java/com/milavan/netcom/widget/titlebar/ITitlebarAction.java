/*
 * Declares what a title bar exposes to its callers: four buttons, each set from text, font color,
 * icon and click listener, plus title text and color, background color and visibility. Colors and
 * icons are passed as strings.
 */
package com.milavan.netcom.widget.titlebar;

import android.view.View;

/**
 * 类ITitlebarAction.java的实现描述：标题栏需要实现的方法接口，标题栏暴露的接口
 */

public interface ITitlebarAction {
    void setBackButton(String textId, String fontColorId, String iconId, View.OnClickListener onClickListener);

    void setCloseButton(String textId, String fontColorId, String iconId, View.OnClickListener onClickListener);

    void setSecondRightButton(String textId, String fontColorId, String iconId, final View.OnClickListener onClickListener);

    void setFarRightButton(String textId, String fontColorId, String iconId, final View.OnClickListener onClickListener);

    void setTitle(String text, String fontColorId);

    void setBackgroundColor(final String colorId);

    void setVisibility(final int visibility);
}
