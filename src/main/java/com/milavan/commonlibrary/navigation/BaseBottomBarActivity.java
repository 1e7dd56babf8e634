/*
 * Base activity that wraps the content of navigation activities in a bottom navigation bar,
 * keeping the bar's tabs in step with theme data. Navigation activities are picked out by their
 * class name, and their bar is managed by a NavigationBarActivityWrapper. onCreate settles that
 * status first, then onCreate and onResume both call initBottomBar, which rebuilds the shared
 * Navigation tab list when the tab source switches between theme and local config. setContentView
 * goes through the wrapper when one exists and otherwise falls back to plain inflation.
 * Preference, file, cache and database lookups are answered by the application context.
 */
package com.milavan.commonlibrary.navigation;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.milavan.commonlibrary.base.CommonLibraryApplication;
import com.milavan.commonlibrary.utils.ThemeUtil;

import java.io.File;

public class BaseBottomBarActivity extends FragmentActivity implements NavigationActivityInterface {
    private NavigationBarActivityWrapper navigationBarActivityWrapper;
    private View mPanelTopView = null;
    /**
     * True once this activity's tabs were laid out from theme data; each resume compares it with
     * the current theme state to detect a switch in either direction.
     */
    private boolean bottombarIsSetByThemeData = false;

    private boolean isNaviActivity = false;

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void onCreate(Bundle savedInstanceState) {
        // Decided from the concrete subclass name; only navigation activities create the wrapper,
        // so for others navigationBarActivityWrapper stays null and getSplashView and the
        // loading-view methods assume it is set.
        isNaviActivity = NavigationBarActivityWrapper.isNaviActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        if (isNaviActivity) {
            // reLayout is false because no wrapper or bar view exists yet, so only the shared tab
            // list is prepared.
            initBottomBar(false);
            navigationBarActivityWrapper = new NavigationBarActivityWrapper();
            navigationBarActivityWrapper.onCreate(savedInstanceState);
        }
    }

    @Override
    public void finish() {
        super.finish();

        // The root flag comes from the intent extra from_NavigationActivity, and the wrapper is
        // finished only for that root activity; an exception while reading the extra is swallowed
        // and counts as not root.
        boolean isRoot = false;
        if (getIntent() != null) {
            try {
                isRoot = getIntent().getBooleanExtra("from_NavigationActivity", false);
            } catch (Exception e) {
                //ignore
            }
        }
        if (null != navigationBarActivityWrapper && isRoot) {
            navigationBarActivityWrapper.finish();
        }
        if (isNaviActivity) {
            // Zero resources turn off the exit and enter animations for navigation activities.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resetBottomBar();
    }

    /**
     * To adjust bottombar when updating theme data
     */
    public void resetBottomBar() {
        // Activities without a wrapper do nothing here; with one, relayout is requested because
        // the bar view now exists.
        if (null != navigationBarActivityWrapper) {
            initBottomBar(true);
            navigationBarActivityWrapper.onResume();
        }
    }

    /**
     * To init bottombar with theme data when it is ready, otherwise with the
     * local tab config data
     */
    private void initBottomBar(boolean reLayout) {
        // If we have theme data already
        if (null != ThemeUtil.getInstance(CommonLibraryApplication.instance()).getNeededBottomBarThemeConfig()) {
            // Theme data present: acts only if this activity was not already set by the theme. If
            // the shared list was built from local config, clearing Navigation.init makes init()
            // rebuild it from the theme, and with reLayout the existing bar reloads its tabs.
            if (!bottombarIsSetByThemeData) {
                if (!Navigation.isInitedByThemeData) {
                    Navigation.init = false;
                    Navigation.init();
                }
                if (reLayout) {
                    navigationBarActivityWrapper.getNavigationBarView().reloadNavigationTabView();
                }
                bottombarIsSetByThemeData = true;
            }
        } else if (!reLayout || bottombarIsSetByThemeData) {
            if (Navigation.isInitedByThemeData) {
                Navigation.init = false;
                Navigation.init();
            }
            if (reLayout) {
                navigationBarActivityWrapper.getNavigationBarView().reloadNavigationTabView();
            }
            bottombarIsSetByThemeData = false;
        }
    }

    @Override
    public void onPause() {
        if (!isNaviActivity) {
            // Non-navigation activities hide the fake navigation bar both on pause and when they
            // gain window focus.
            NavigationBarActivityWrapper.hideNavigationFake();
        }
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (isNaviActivity) {
            // A repeated launch of a navigation activity replays the selected tab's animation.
            navigationBarActivityWrapper.startCurrentSelectedAnim();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (!isNaviActivity) {
                NavigationBarActivityWrapper.hideNavigationFake();
            }
        }
        // statusBarHeight is a shared cache filled from the top of the visible display frame; if
        // it reads 0 because the window is not laid out yet, the next focus change measures again.
        if (Constants.statusBarHeight == 0) {
            Rect rectangle = new Rect();
            Window window = this.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            Constants.statusBarHeight = rectangle.top;
        }
    }

    public SplashView getSplashView() {
        return navigationBarActivityWrapper.getSplashView();
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // This override and the four after it answer storage lookups from the application context
        // instead of the activity.
        return this.getApplicationContext().getSharedPreferences(name, mode);
    }

    @Override
    public File getFilesDir() {
        return this.getApplicationContext().getFilesDir();
    }


    @Override
    public File getCacheDir() {
        return this.getApplicationContext().getCacheDir();
    }


    @Override
    public File getDir(String name, int mode) {
        return this.getApplicationContext().getDir(name, mode);
    }


    @Override
    public File getDatabasePath(String name) {
        return this.getApplicationContext().getDatabasePath(name);
    }

    @Override
    public void callSuperSetContentView(int id) {
        // Lets a caller set a layout through the framework method without going through the
        // override below, which would route it into the wrapper.
        super.setContentView(id);
    }

    @Override
    public void setContentView(int id) {
        // With a wrapper, the layout goes into the wrapper and its top view is remembered.
        // Otherwise the layout is inflated with no parent, so the root's layout_ attributes are
        // not applied, and that root is set directly.
        if (null != navigationBarActivityWrapper) {
            navigationBarActivityWrapper.setContentView(id, this);
            mPanelTopView = navigationBarActivityWrapper.getTopView();
        } else {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mPanelTopView = inflater.inflate(id, null);
            super.setContentView(mPanelTopView);
        }
    }

    @Override
    public void setContentView(View view) {
        if (null != navigationBarActivityWrapper) {
            navigationBarActivityWrapper.setContentView(view, this);
            mPanelTopView = view;
        } else {
            mPanelTopView = view;
            super.setContentView(mPanelTopView);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (null != navigationBarActivityWrapper) {
            navigationBarActivityWrapper.setContentView(view, params, this);
            mPanelTopView = view;
        } else {
            mPanelTopView = view;
            super.setContentView(mPanelTopView, params);
        }
    }

    public void dismissNavigatorLoadingView() {
        navigationBarActivityWrapper.dismissNavigatorLoadingView();
    }

    public void showNavigatorLoadingView() {
        navigationBarActivityWrapper.showNavigatorLoadingView();
    }

    public final Activity getActivity() {
        return this;
    }
}
