/*
 * Package-private description of one tab, created only through its Builder. Icons, background
 * icons and text colours are pairs in which index 0 is the normal state and index 1 the selected
 * state. The state getters return null or a default colour unless the array has at least two
 * entries.
 */
package com.milavan.commonlibrary.navigation;

class NavigationTab {
    /**
     * Indexes into the icon, background-icon and text-colour pairs.
     */
    public static final int INDEX_NORMAL = 0;
    public static final int INDEX_SELECTED = 1;

    private String title;
    private Object[] icon;
    private Object[] bgIcon;
    private int[] textColors;
    private String navUrl;
    private String activityClassName;

    private boolean dot = false;
    private int messageCount;

    public Object[] getBgIcon() {
        return bgIcon;
    }

    public void setBgIcon(Object[] bgIcon) {
        this.bgIcon = bgIcon;
    }

    /**
     * Private, so tabs can only be created through Builder.
     */
    private NavigationTab() {
    }

    public void setActivityClassName(String activityClassName) {
        this.activityClassName = activityClassName;
    }

    public String getActivityClassName() {
        return activityClassName;
    }

    public boolean isDot() {
        return dot;
    }

    public void setDot(boolean dot) {
        this.dot = dot;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object[] getIcon() {
        return icon;
    }

    /**
     * An array of length 1 is treated like null here, so a single-element icon array yields no
     * selected or normal icon.
     */
    public Object getSelectedIcon() {
        if (this.icon != null && icon.length > 1) {
            return this.icon[INDEX_SELECTED];
        }
        return null;
    }

    public Object getSelectedBgIcon() {
        if (this.bgIcon != null && bgIcon.length > 1) {
            return this.bgIcon[INDEX_SELECTED];
        }
        return null;
    }

    public Object getUnselectedIcon() {
        if (this.icon != null && icon.length > 1) {
            return this.icon[INDEX_NORMAL];
        }
        return null;
    }

    public Object getUnselectedBgIcon() {
        if (this.bgIcon != null && bgIcon.length > 1) {
            return this.bgIcon[INDEX_NORMAL];
        }
        return null;
    }

    public void setIcon(Object[] icon) {
        this.icon = icon;
    }

    public int[] getTextColors() {
        return textColors;
    }

    public int getSelectedTextColor() {
        if (this.textColors != null && textColors.length > 1) {
            return this.textColors[INDEX_SELECTED];
        }
        // Default selected colour, opaque black, used when no colour pair is set.
        return 0xFF000000;
    }

    public int getUnselectedTextColor() {
        if (this.textColors != null && textColors.length > 1) {
            return this.textColors[INDEX_NORMAL];
        }
        // Default normal colour, opaque mid-grey, used when no colour pair is set.
        return 0xFF888888;
    }

    public void setTextColors(int[] textColors) {
        this.textColors = textColors;
    }

    public String getNavUrl() {
        return navUrl;
    }

    public void setNavUrl(String navUrl) {
        this.navUrl = navUrl;
    }

    /**
     * Writes straight into one tab created by its constructor, and build returns that same object,
     * so any builder call after build still changes the built tab.
     */
    public static class Builder {

        private NavigationTab mNavigationTab;

        public Builder() {
            mNavigationTab = new NavigationTab();
        }

        public Builder setTitle(String title) {
            mNavigationTab.setTitle(title);
            return this;
        }

        public Builder setIcon(Object[] icon) {
            mNavigationTab.setIcon(icon);
            return this;
        }

        public Builder setNavUrl(String navUrl) {
            mNavigationTab.setNavUrl(navUrl);
            return this;
        }

        public Builder setLabelShowAsDot(boolean showAsDot) {
            mNavigationTab.setDot(showAsDot);
            return this;
        }

        public Builder setLabelMessageCount(int messageCount) {
            mNavigationTab.setMessageCount(messageCount);
            return this;
        }

        public Builder setActivityClassName(String clazzName){
            mNavigationTab.setActivityClassName(clazzName);
            return  this;
        }

        public Builder setTextColors(int[] textColors) {
            mNavigationTab.setTextColors(textColors);
            return this;
        }

        public Builder setBgIcon(Object[] bgIcon) {
            mNavigationTab.setBgIcon(bgIcon);
            return this;
        }

        public NavigationTab build() {
            return mNavigationTab;
        }
    }
}
