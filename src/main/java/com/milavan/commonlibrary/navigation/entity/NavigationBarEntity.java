package com.milavan.commonlibrary.navigation.entity;

/**
 * One tab of the asset tabbar_config.json: title, URL, drawable names for the icon and background
 * (normal and selected), text colours and the activity that shows the tab.
 */
public class NavigationBarEntity {
    public String name;
    public String url;
    public String imgNormal;
    public String imgSelected;
    public String bgNormal;
    public String bgSelected;
    public String textColorNormal;
    public String textColorSelected;
    public String className;
}
