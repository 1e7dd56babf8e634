/*
 * Holds a list of NavigationItem entries as one object.
 */
package com.milavan.commonlibrary.navigation;

import java.util.ArrayList;

public class NavigationData {
    private ArrayList<NavigationItem> navigationData;

    public ArrayList<NavigationItem> getNavigationData() {
        return navigationData;
    }

    public void setNavigationData(ArrayList<NavigationItem> navigationDataList) {
        this.navigationData = navigationDataList;
    }
}
