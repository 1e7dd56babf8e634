/*
 * Builds and shows the bottom tab bar. On its first attachment to a window it reads the tab list
 * from Navigation and creates one NavigationBarIcon per tab. Each icon's number badge comes from
 * the static dotsRecord and its tip dot from a per-position SharedPreUtils flag. Tapping an
 * unselected tab logs a statistics click, posts an event that clears that tab's tip point, and
 * routes to the tab URL. The badge setters do nothing until the bar is built, and
 * reloadNavigationTabView rebuilds it from the current tab list.
 */
package com.milavan.commonlibrary.navigation;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.milavan.commonlibrary.R;
import com.milavan.commonlibrary.navigation.entity.NavigationBarTipRedPointEvent;
import com.milavan.commonlibrary.router.Router;
import com.milavan.commonlibrary.statistics.MilavanStatistics;
import com.milavan.commonlibrary.utils.SharedPreUtils;
import com.milavan.commonlibrary.utils.ThemeUtil;
import com.taobao.login4android.Login;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

public class NavigationBarView extends FrameLayout {

    /**
     * Tab positions 0 to 4 as ints; ICON_INDEX_ALL (100) is not a position but tells the badge
     * setters to apply to every tab.
     */
    public enum NavigationBarIconIndex {

        ICON_INDEX_HOME_PAGE(0),
        ICON_INDEX_PICKUP_PACKAGE(1),
        ICON_INDEX_SEND_PACKAGE(2),
        ICON_INDEX_STATION(3),
        ICON_INDEX_USERCENTER(4),
        ICON_INDEX_ALL(100);

        private int value;

        NavigationBarIconIndex(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }

        /**
         * Any value without a case falls back to ICON_INDEX_HOME_PAGE instead of failing, so
         * valueOf(7) gives HOME_PAGE.
         */
        public static NavigationBarIconIndex valueOf(int value) {
            switch (value) {
            case 0:
                return ICON_INDEX_HOME_PAGE;
            case 1:
                return ICON_INDEX_PICKUP_PACKAGE;
            case 2:
                return ICON_INDEX_SEND_PACKAGE;
            case 3:
                return ICON_INDEX_STATION;
            case 4:
                return ICON_INDEX_USERCENTER;
            case 100:
                return ICON_INDEX_ALL;
            default:
                return ICON_INDEX_HOME_PAGE;
            }
        }
    }

    private Context mContext;
    /**
     * Set once the icons are built; it stops rebuilding on every later attach and gates
     * setMessageCount and setTipRedPoint.
     */
    private boolean isInited = false;
    private ArrayList<NavigationBarIcon> icons = new ArrayList<>();
    /**
     * Static, so it is shared by every instance and outlives a rebuild; slot i holds the badge
     * count for tab i, and the tab list must not exceed these five slots because the build loop
     * reads dotsRecord[i].
     */
    public static int[] dotsRecord = new int[5];

    /**
     * Position marked selected at build time; it defaults to 0, the first tab.
     */
    private int mNavigationIndex;

    public NavigationBarView(Context context) {
        this(context, null);
    }

    public NavigationBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.libs_view_navigation_bar_layout, this);
    }

    /**
     * Takes effect only at the next build, so call it before the view is attached or follow it
     * with reloadNavigationTabView.
     */
    public void setNavigationIndex(int index){
        mNavigationIndex = index;
    }

    /**
     * Clearing the flag first lets the direct onAttachedToWindow call rebuild the tabs even though
     * the view is already attached.
     */
    public void reloadNavigationTabView(){
        isInited = false;
        onAttachedToWindow();
    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInited){
            return;
        }
        isInited = true;
        ArrayList<NavigationTab> tabList = Navigation.getNavigatonTabs();
        int tabSize = tabList.size();
        LinearLayout container = (LinearLayout) findViewById(R.id.ll_navigation_tab_layout);
        // Emptying both the container and the icon list keeps icons.get(i) matched to tab i, which
        // the badge setters depend on.
        container.removeAllViews();
        icons.clear();

        // 初始化背景
        String initNavBg = Navigation.initNavBg();
        // The background is replaced only when a name is configured and the drawable loads;
        // otherwise the layout's own background stays.
        if (!TextUtils.isEmpty(initNavBg)){
            Drawable nativeDrawable = ThemeUtil.readNativePic(initNavBg);
            if (nativeDrawable != null){
                container.setBackgroundDrawable(nativeDrawable);
            }
        }

        for (int i = 0; i < tabSize; i++) {
            NavigationBarIconIndex.valueOf(i);
            final NavigationTab tab = tabList.get(i);
            final NavigationBarIcon icon = new NavigationBarIcon(getContext());
            String title = tab.getTitle();
            Object unselectedIcon = tab.getUnselectedIcon();
            Object selectedIcon = tab.getSelectedIcon();
            Object unselectedBgIcon = tab.getUnselectedBgIcon();
            Object selectedBgIcon = tab.getSelectedBgIcon();
            int unselectedTextColor = tab.getUnselectedTextColor();
            int selectedTextColor = tab.getSelectedTextColor();
            // Restoring counts from the static record keeps badges set before a rebuild, e.g. a
            // count of 3 on tab 1 reappears after reloadNavigationTabView.
            int numberRedDotCount = dotsRecord[i];
            // The tip dot is read per position from a key such as "2_naviagtion_red_dot", and it
            // defaults to hidden.
            boolean showTipRedPoint = SharedPreUtils.getInstance(mContext).getBooleanStorage(i + "_naviagtion_red_dot", false);
            final int indexNav = i;
            icon.init(i, title, unselectedIcon, selectedIcon, unselectedBgIcon, selectedBgIcon, unselectedTextColor, selectedTextColor, false, numberRedDotCount, showTipRedPoint);
            icon.setEnabled(true);
            // MATCH_PARENT with weight 1 on every icon splits the row into equal widths.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            lp.gravity = Gravity.CENTER_VERTICAL;
            // With clipping off, icon content such as badges can draw outside the icon's bounds.
            container.setClipChildren(false);
            icon.setClipChildren(false);
            container.addView(icon, lp);
            icons.add(icon);
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the already selected tab are ignored, so there is no repeat logging
                    // or navigation.
                    if (!icon.isSelected()) {
                        // 首页打点
                        if(indexNav == NavigationBarIconIndex.ICON_INDEX_HOME_PAGE.value){
                            MilavanStatistics.ctrlClick(MilavanStatistics.PAGE_TABBAR,(Login.checkSessionValid())?MilavanStatistics.tabbar_login_home:MilavanStatistics.tabbar_no_login_home);
                        }else if(indexNav == NavigationBarIconIndex.ICON_INDEX_PICKUP_PACKAGE.value){
                            MilavanStatistics.ctrlClick(MilavanStatistics.PAGE_TABBAR,MilavanStatistics.tabbar_take);
                        }else if(indexNav == NavigationBarIconIndex.ICON_INDEX_SEND_PACKAGE.value){
                            MilavanStatistics.ctrlClick(MilavanStatistics.PAGE_TABBAR, MilavanStatistics.tabbar_send);
                        }else if(indexNav == NavigationBarIconIndex.ICON_INDEX_STATION.value){
                            MilavanStatistics.ctrlClick(MilavanStatistics.PAGE_TABBAR, MilavanStatistics.tabbar_station);
                        }else if(indexNav == NavigationBarIconIndex.ICON_INDEX_USERCENTER.value){
                            MilavanStatistics.ctrlClick(MilavanStatistics.PAGE_TABBAR, MilavanStatistics.tabbar_personal);
                        }
                        // Tells subscribers to hide the tip point for the tapped position.
                        EventBus.getDefault().post(new NavigationBarTipRedPointEvent(indexNav, false));
                        //这里可以做跳转
                        Router.from(getContext()).toUri(tab.getNavUrl());
                        // Turns off the transition animation; with an application context, as
                        // NavigationController uses, this step is skipped.
                        if(getContext() instanceof Activity){
                            ((Activity)getContext()).overridePendingTransition(0, 0);
                        }
                    }
                }
            });
            // Exactly one tab is selected when mNavigationIndex is in range; an out-of-range index
            // leaves none selected.
            if (i == mNavigationIndex){
                icon.setIsSelect(true);
            }
        }
    }

    /**
     * Plays the animation only on icons that are currently selected.
     */
    public void startShowAnim(){
        if (icons != null){
            for (NavigationBarIcon icon : icons) {
                if (icon.isSelected()){
                    icon.startCurrentAnim();
                }
            }
        }
    }


    /**
     * 消息数
     *
     * @param options 哪个的消息数
     */
    public void setMessageCount(int options, int count) {
        // Before the bar is built the call is dropped entirely, and dotsRecord is not updated
        // either.
        if (!isInited) {
            return;
        }
        // setMessageCount(100, 3) writes 3 into all five record slots and onto every icon.
        if(options == NavigationBarIconIndex.ICON_INDEX_ALL.value){
            Arrays.fill(dotsRecord, count);
            for (NavigationBarIcon icon : icons) {
                icon.setNumberRedDot(count);
            }
        }else {
            // Positions past the last tab are ignored; for a valid position the record is written
            // before the icon so a later rebuild keeps the count.
            if(options >= icons.size()){
                return;
            }
            dotsRecord[options] = count;
            icons.get(options).setNumberRedDot(count);
        }
    }

    /**
     * Unlike setMessageCount, this neither records nor persists the state, so a rebuild takes the
     * tip dot from SharedPreUtils again.
     */
    public void setTipRedPoint(int options, boolean showTipRedPoint) {
        if (!isInited) {
            return;
        }
        if(options == NavigationBarIconIndex.ICON_INDEX_ALL.value){
            for (NavigationBarIcon icon : icons) {
                icon.showTipRedPoint(showTipRedPoint);
            }
        }else {
            if(options >= icons.size()){
                return;
            }
            icons.get(options).showTipRedPoint(showTipRedPoint);
        }
    }

    public void simulateOnClick(int index, int requestCode) {
        NavigationTab tab = Navigation.getNavigatonTabs().get(index);
    }
}
