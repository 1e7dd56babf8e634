/*
 * Contract the hosting context implements so the titlebar bridge plugin can drive its bar; colors
 * arrive as strings, and each button setter takes text, color, image URL and a click listener.
 */
package com.milavan.station.foundation.titlebar;

import android.view.View;

/**
 * Title: ITitlebarAction
 * module: 导航栏操作事件
 */
public interface ITitlebarAction {

    /**
     * Receives a View visibility constant, already mapped from the bridge's 0/1/2 code.
     */
    void setVisibility(int viewVisibility);

    void setBackgroundColor(String color);

    void setBackButton(String name, String color, String imgUrl, View.OnClickListener listener);

    void setCloseButton(String name, String color, String imgUrl, View.OnClickListener listener);

    void setTitle(String name, String color);

    void setFarRightButton(String name, String color, String imgUrl, View.OnClickListener listener);

    void setSecondRightButton(String name, String color, String imgUrl, View.OnClickListener listener);
}
