/*
 * Lazily creates a single process-wide NavigationBarView on the application context, guarding
 * creation with a double-checked lock on the class. Every call to showBarView after the first
 * returns that same instance.
 */
package com.milavan.commonlibrary.navigation;

import com.milavan.commonlibrary.base.CommonLibraryApplication;

public class NavigationController {

    private static NavigationBarView mNavigationView;

    public static NavigationBarView showBarView() {
        if (mNavigationView == null) {
            synchronized (NavigationController.class) {
                if (mNavigationView == null) {
                    initNavigationView();
                }
            }
        }

        return mNavigationView;
    }

    private static void initNavigationView() {
        mNavigationView = new NavigationBarView(CommonLibraryApplication.instance());
    }
}
