package com.milavan.commonlibrary.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.milavan.commonlibrary.base.CommonLibraryApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = NavigationTest.App.class)
public class NavigationTest {

    public static class App extends CommonLibraryApplication {
    }

    @Test
    public void tabsComeFromTheBundledTabBarConfig() {
        Navigation.init = false;
        Navigation.init();
        ArrayList<NavigationTab> tabs = Navigation.getNavigatonTabs();
        assertEquals(4, tabs.size());
        assertEquals("寄件", tabs.get(1).getTitle());
        assertEquals("guoguo://go/sendpackage", tabs.get(1).getNavUrl());
        assertEquals("libs_tab_home_selected", tabs.get(0).getSelectedIcon());
        assertEquals(0xFF2F80ED, tabs.get(0).getSelectedTextColor());
    }
}
