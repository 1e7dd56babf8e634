/*
 * Mutable description of one navigation entry: title, URL, icon and background-icon lists, text
 * colours, an activity class name, a message count and a dot flag. Most setters return this so
 * calls can be chained.
 */
package com.milavan.commonlibrary.navigation;

import java.util.ArrayList;

public class NavigationItem {
    private String title;
    private String url;
    private ArrayList<String> icon;
    private ArrayList<Integer> textColors;
    private String activityClassName;
    private ArrayList<String> bgicon;

    public ArrayList<String> getBgicon() {
        return bgicon;
    }

    /**
     * Unlike the other setters, this one returns void and cannot be chained.
     */
    public void setBgicon(ArrayList<String> bgicon) {
        this.bgicon = bgicon;
    }

    // 角标的数字
    private int messageCount = 0;
    /**
     * Both badge fields start empty: a count of 0 and no dot.
     */
    private boolean showDot = false;

    public NavigationItem() {}


    /**
     * The fields not taken here keep their defaults: activityClassName stays null, messageCount 0
     * and showDot false.
     */
    public NavigationItem(String title, String url, ArrayList<String> icon, ArrayList<String> bgicon, ArrayList<Integer> textColors) {
        this.title = title;
        this.url = url;
        this.icon = icon;
        this.textColors = textColors;
        this.bgicon = bgicon;
    }

    public boolean isShowDot() {
        return showDot;
    }

    public NavigationItem setShowDot(boolean showDot) {
        this.showDot = showDot;
        return this;
    }

    public NavigationItem setMessageCount(int messageCount) {
        this.messageCount = messageCount;
        return this;
    }

    public int getMessageCount() {
        return messageCount;
    }


    public NavigationItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public NavigationItem setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public NavigationItem setIcon(ArrayList<String> icon) {
        this.icon = icon;
        return this;
    }

    public ArrayList<String> getIcon() {
        return icon;
    }

    public ArrayList<Integer> getTextColors() {
        return textColors;
    }

    public NavigationItem setTextColors(ArrayList<Integer> textColors) {
        this.textColors = textColors;
        return this;
    }

    public String getActivityClassName() {
        return activityClassName;
    }

    public NavigationItem setActivityClassName(String activityClassName) {
        this.activityClassName = activityClassName;
        return this;
    }

}
