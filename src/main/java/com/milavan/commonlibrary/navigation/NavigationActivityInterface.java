/*
 * Lets a caller set a layout through the activity's framework setContentView, bypassing its
 * overrides.
 */
package com.milavan.commonlibrary.navigation;

public interface NavigationActivityInterface {
    public void callSuperSetContentView(int layoutResID);
}
