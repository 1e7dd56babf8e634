package com.milavan.commonlibrary.navigation.entity;

/**
 * Posted on the event bus to show or hide the red point of a tab.
 */
public class NavigationBarTipRedPointEvent {
    public final int index;
    public final boolean show;

    public NavigationBarTipRedPointEvent(int index, boolean show) {
        this.index = index;
        this.show = show;
    }
}
