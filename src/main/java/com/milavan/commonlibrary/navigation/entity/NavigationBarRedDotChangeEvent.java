package com.milavan.commonlibrary.navigation.entity;

/**
 * Posted on the event bus to show a message count on a tab.
 */
public class NavigationBarRedDotChangeEvent {
    public final int index;
    public final int number;

    public NavigationBarRedDotChangeEvent(int index, int number) {
        this.index = index;
        this.number = number;
    }
}
