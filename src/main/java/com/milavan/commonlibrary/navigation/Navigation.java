/*
 * Holds the process-wide list of bottom navigation tabs, built lazily and only once until the init
 * flag is reset. init() takes explicit items if given; otherwise it uses ThemeUtil's bottom bar
 * config when one exists, or else tabbar_config.json parsed with fastjson. The items become
 * NavigationTab objects in a shared static list, and the lookups call init() before reading it.
 * isInitedByThemeData records that theme data built the list, so callers can reset init to force a
 * rebuild when the source changes.
 */
package com.milavan.commonlibrary.navigation;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.milavan.commonlibrary.base.CommonLibraryApplication;
import com.milavan.commonlibrary.navigation.entity.NavigationBarEntity;
import com.milavan.commonlibrary.utils.JsonConvertUtil;
import com.milavan.commonlibrary.utils.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Navigation {

    private static final String TABBAR_CONFIG_FILE_NAME = "tabbar_config.json";

    /**
     * Cleared and refilled in place by buildTabsWithNavData, so a list returned earlier by
     * getNavigatonTabs shows the rebuilt tabs.
     */
    private static ArrayList<NavigationTab> navigationTabs = new ArrayList<NavigationTab>();
    /**
     * Once true, init returns at once; setting it back to false makes the next init rebuild the
     * list.
     */
    public static boolean init = false;

    public static String sNavBgImage = "";
    /**
     * Set to true only by buildThemeData; no code in this class sets it back to false.
     */
    public static boolean isInitedByThemeData = false;

    public static void init() {
        init(null);
    }

    /**
     * Caches the background value in sNavBgImage and returns it without asking the theme once it
     * is non-empty. Returns an empty string when there is no bottom bar theme config. It also
     * returns empty when parsing the theme JSON or reading bottombar_navbg throws, because
     * getJSONObject throws on a missing key and the catch returns empty.
     */
    public static String initNavBg() {
        if (!TextUtils.isEmpty(sNavBgImage)) {
            return sNavBgImage;
        }

        if (null == ThemeUtil.getInstance(CommonLibraryApplication.instance()).getNeededBottomBarThemeConfig()) {
            return "";
        }

        JSONObject navConfig;
        try {
            String themeInfo = ThemeUtil.getInstance(CommonLibraryApplication.instance()).getThemeInfo();
            Log.i("theme_test", "getNavBg call : " + themeInfo);

            JSONObject themeJsonObj = new JSONObject(themeInfo);
            if (null != themeJsonObj.getJSONObject("bottombar_navbg")) {
                navConfig = themeJsonObj.getJSONObject("bottombar_navbg");
                sNavBgImage = ThemeUtil.getNavBgDrawable(navConfig);
                Log.i("theme", "sNavBgImage = " + sNavBgImage);
            }
            return sNavBgImage;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Synchronized, so concurrent first calls check the flag under the lock and build the list
     * only once.
     */
    public synchronized static void init(ArrayList<NavigationItem> data) {
        if (init) {
            return;
        }

        if (data == null) {
            JSONObject themeBottomBarConfig = ThemeUtil.getInstance(CommonLibraryApplication.instance()).getNeededBottomBarThemeConfig();
            // If we have theme data already
            if (null != themeBottomBarConfig) {
                Log.i("theme_test", "build theme data");
                //app启动主题换肤需要
                data = buildThemeData(CommonLibraryApplication.instance(), themeBottomBarConfig);
            } else {
                Log.i("theme_test", "buildLocalData");
                data = buildLocalData();
            }
        }
        buildTabsWithNavData(data);
        init = true;
    }

    private static ArrayList<NavigationItem> buildLocalData() {
        ArrayList<NavigationItem> data = new ArrayList<NavigationItem>();
        // Each NavigationBarEntity gives its normal value first and selected value second, so
        // index 0 is normal and index 1 is selected. Color.parseColor throws
        // IllegalArgumentException on a malformed color, and that exception leaves init().
        List<NavigationBarEntity> entityList = com.alibaba.fastjson.JSONObject.parseArray(JsonConvertUtil.getJsonFromFile(TABBAR_CONFIG_FILE_NAME), NavigationBarEntity.class);
        for (NavigationBarEntity entity : entityList) {
            data.add(new NavigationItem(
                    entity.name, entity.url, listFrom(entity.imgNormal, entity.imgSelected), listFrom(entity.bgNormal, entity.bgSelected),
                    listFrom(Color.parseColor(entity.textColorNormal), Color.parseColor(entity.textColorSelected))
            ).setActivityClassName(entity.className));
        }
        return data;
    }

    private static ArrayList<NavigationItem> buildThemeData(Context context, JSONObject themeJsonData) {
        ArrayList<NavigationItem> data = new ArrayList<NavigationItem>();
        JSONObject finalJsonObject;
        Log.i("theme_test", "buildThemeData call : bottombar config " + themeJsonData.toString());
        try {
            if (null != themeJsonData.optJSONObject("bottombar_homepage")) {
                finalJsonObject = themeJsonData.getJSONObject("bottombar_homepage");
                Log.i("theme_test", "homepage json  : " + finalJsonObject.toString());
                // Each optional section adds one tab, in the fixed order homepage, package,
                // station, my center. A missing section just skips its tab, and ThemeUtil supplies
                // the icons, backgrounds and text colors.
                data.add(new NavigationItem("首页", "http://navigation.example/main",
                        ThemeUtil.getStateDrawable(finalJsonObject),
                        ThemeUtil.getBgStateDrawable(finalJsonObject),
                        ThemeUtil.getTextColorStateList(finalJsonObject)
                ).setActivityClassName("com.milavan.wireless.homepage.presentation.view.activity.HomepageActivity"));
            }

            if (null != themeJsonData.optJSONObject("bottombar_package")) {
                finalJsonObject = themeJsonData.getJSONObject("bottombar_package");
                data.add(new NavigationItem("寄件", "guoguo://go/sendpackage",
                        ThemeUtil.getStateDrawable(finalJsonObject),
                        ThemeUtil.getBgStateDrawable(finalJsonObject),
                        ThemeUtil.getTextColorStateList(finalJsonObject)
                ).setActivityClassName("com.milavan.wireless.mvp.activities.SendPackagePortalActivity"));
            }

            if (null != themeJsonData.optJSONObject("bottombar_station")) {
                finalJsonObject = themeJsonData.getJSONObject("bottombar_station");
                data.add(new NavigationItem("驿站", "guoguo://go/stationHome",
                        ThemeUtil.getStateDrawable(finalJsonObject),
                        ThemeUtil.getBgStateDrawable(finalJsonObject),
                        ThemeUtil.getTextColorStateList(finalJsonObject)
                ).setActivityClassName("com.milavan.cainiaostation.activitys.StationActivity"));
            }

            if (null != themeJsonData.optJSONObject("bottombar_my_center")) {
                finalJsonObject = themeJsonData.getJSONObject("bottombar_my_center");
                data.add(new NavigationItem("我", "guoguo://go/personal",
                        ThemeUtil.getStateDrawable(finalJsonObject),
                        ThemeUtil.getBgStateDrawable(finalJsonObject),
                        ThemeUtil.getTextColorStateList(finalJsonObject)
                ).setActivityClassName("com.milavan.wireless.personal.PersonalCenterActivity"));
            }

            // Reached only if no JSONException was thrown; after one, the tabs already added are
            // still returned and the flag is left unchanged.
            isInitedByThemeData = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    private static void buildTabsWithNavData(ArrayList<NavigationItem> data) {
        if (data == null) {
            return;
        }

        // An empty item list leaves no tabs, and init still marks itself done.
        navigationTabs.clear();
        for (int i = 0; i < data.size(); i++) {
            NavigationTab.Builder builder = new NavigationTab.Builder();
            // Every item must give at least two icons, backgrounds and text colors; index 0 is
            // read as the normal state and index 1 as the selected state.
            Object[] iconIds = {data.get(i).getIcon().get(0), data.get(i).getIcon().get(1)};
            Object[] bgIconIds = {data.get(i).getBgicon().get(0), data.get(i).getBgicon().get(1)};
            int[] textColorIds = {data.get(i).getTextColors().get(0), data.get(i).getTextColors().get(1)};
            builder
                    .setIcon(iconIds)
                    .setTitle(data.get(i).getTitle())
                    .setNavUrl(data.get(i).getUrl())
                    .setLabelMessageCount(data.get(i).getMessageCount())
                    .setLabelShowAsDot(data.get(i).isShowDot())
                    .setTextColors(textColorIds)
                    .setActivityClassName(data.get(i).getActivityClassName())
                    .setBgIcon(bgIconIds);
            addNavigationTab(builder.build());
        }
    }

    private static void addNavigationTab(NavigationTab tab) {
        navigationTabs.add(tab);
    }

    public static ArrayList<NavigationTab> getNavigatonTabs() {
        init();
        return navigationTabs;
    }

    /**
     * Matches the activity class name exactly and returns -1 when no tab belongs to className.
     */
    public static int getNavigationIndex(String className) {
        init();
        for (int i = 0; i < navigationTabs.size(); i++) {
            if (navigationTabs.get(i).getActivityClassName().equals(className)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Does not call init, so tabIndex must fall within the current list; an index out of range
     * throws IndexOutOfBoundsException.
     */
    public static void updateMessageCount(int tabIndex, int count) {
        if (navigationTabs != null) {
            navigationTabs.get(tabIndex).setMessageCount(count);
        }
    }


    /**
     * Case-insensitive substring match on each tab URL; for example "STATIONHOME" matches a URL
     * ending in stationHome.
     */
    public static boolean contains(String querySubString) {
        init();
        for (int i = 0; i < navigationTabs.size(); i++) {
            if (navigationTabs.get(i).getNavUrl().toLowerCase().contains(querySubString.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the varargs into a new mutable list; the String and Integer overloads give the typed
     * lists the NavigationItem constructor takes.
     */
    private static ArrayList<String> listFrom(String... items) {
        ArrayList<String> list = new ArrayList<String>(items.length);
        for (String s : items) {
            list.add(s);
        }
        return list;
    }


    private static ArrayList<Integer> listFrom(Integer... items) {
        ArrayList<Integer> list = new ArrayList<Integer>(items.length);
        for (Integer s : items) {
            list.add(s);
        }
        return list;
    }
}
