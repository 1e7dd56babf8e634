/*
 * Robolectric tests for the bottom navigation. Each test that needs tabs resets Navigation's
 * static init flag before calling init, so the bundled tab bar configuration is loaded again
 * rather than reused from an earlier test. One test reads the fields of the four tabs, and another
 * builds a NavigationBarView and clicks a tab to check the guoguo link it starts. The last test
 * checks that the loading view hides even after its icon animation has stopped.
 */
package com.milavan.commonlibrary.navigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.milavan.commonlibrary.base.CommonLibraryApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = NavigationTest.App.class)
public class NavigationTest {

    public static class App extends CommonLibraryApplication {
    }

    @Test
    public void tabsComeFromTheBundledTabBarConfig() {
        // Clearing the static flag first makes init run again in this JVM, where another test may
        // already have set it.
        Navigation.init = false;
        Navigation.init();
        ArrayList<NavigationTab> tabs = Navigation.getNavigatonTabs();
        assertEquals(4, tabs.size());
        assertEquals("寄件", tabs.get(1).getTitle());
        assertEquals("guoguo://go/sendpackage", tabs.get(1).getNavUrl());
        assertEquals("libs_tab_home_selected", tabs.get(0).getSelectedIcon());
        assertEquals(0xFF2F80ED, tabs.get(0).getSelectedTextColor());
    }

    @Test
    public void tappingATabOpensItsPage() {
        Navigation.init = false;
        Navigation.init();
        Activity activity = Robolectric.buildActivity(Activity.class).create().start().resume().visible().get();
        ComponentName station = new ComponentName(activity, "test.Station");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(station);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("guoguo");
        filter.addDataAuthority("go", null);
        pm.addIntentFilterForActivity(station, filter);

        NavigationBarView bar = new NavigationBarView(activity);
        bar.setNavigationIndex(0);
        activity.setContentView(bar);
        // Idling lets the bar finish any posted work before its tab row is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        LinearLayout tabs = (LinearLayout) bar.findViewById(com.milavan.commonlibrary.R.id.ll_navigation_tab_layout);
        assertEquals(4, tabs.getChildCount());

        // Child 2 is the third tab, whose link is expected to be the station home page.
        tabs.getChildAt(2).performClick();
        assertEquals("guoguo://go/stationHome", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void loadingViewHidesOnDismissEvenWhenItsAnimationHasStopped() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().start().resume().visible().get();
        NavigationLoadingView loading = new NavigationLoadingView(activity);
        activity.setContentView(loading);
        loading.showDialog();
        assertEquals(View.VISIBLE, loading.getVisibility());

        // the screen goes to the background: the view system hides the icon, which stops its animation
        ImageView icon = (ImageView) loading.findViewById(com.milavan.wireless.uikit.R.id.progress_icon);
        // Hides only the drawable, as backgrounding would, and leaves the view itself visible;
        // dismissDialog must still set it to GONE.
        icon.getDrawable().setVisible(false, false);
        loading.dismissDialog();
        assertEquals(View.GONE, loading.getVisibility());
    }
}
