/*
 * Manages the app theme. A singleton keeps a context, lazily opened "userdata" preferences and a
 * theme directory under the app's files directory. Static helpers turn keys of a JSON theme entry
 * into file paths in that directory, parsed colors or loaded drawables, and return null when a key
 * is missing. isTimeToOpenTheme checks a config string's version and time window against the
 * stored version. getNeededBottomBarThemeConfig uses that check to return the "bottombar" section.
 * The static helpers read mDir, which only the constructor sets, so getInstance must run first or
 * the paths lack the directory prefix.
 */
package com.milavan.commonlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.milavan.commonlibrary.base.CommonLibraryApplication;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class ThemeUtil {
    /**
     * Constant for theme version.
     */
    public static final String THEME_VERSION = "theme_version";
    /**
     * Constant for theme key.
     */
    public static final String THEME_INfO = "theme_info";


    /**
     * Constant default theme info.
     */
    public static final String DEFAULT_THEME_INFO = "{\"version\":\"1\",\"url\":\"http://download.example/freedom/28200/compress/theme.zip\",\"startTime\":\"2015-10-28 00:00:00\",\"endTime\":\"2015-11-20 23:59:59\"}";
    /**
     * Constant for GuoGuo theme key.
     */
    public static final String GUOGU_THEME_INFO_KEY = "guoguo_theme_info_key";
    private static final String USER_DATA = "userdata";

    private SharedPreferences storage;
    private static ThemeUtil instance;
    /**
     * Static, and set only once by the first getInstance call.
     */
    private static Context mContext;
    private static String mDir = "";


    /**
     * Does nothing until a context exists or once the preferences are open, so repeated calls are
     * cheap.
     */
    private void initStorage() {
        if (mContext != null && null == storage) {
            storage = mContext.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
        }
    }

    public String getThemeInfo() {
        initStorage();
        // Returns "" when no theme info has been stored.
        return storage.getString(THEME_INfO, "");
    }

    private ThemeUtil(Context context) {
        mContext = context;
        // The trailing slash lets file names from the JSON be appended directly.
        mDir = mContext.getFilesDir().getAbsolutePath() + "/theme/";
        initStorage();
    }

    /**
     * Synchronized so that only one instance is created. Any context passed after the first is
     * ignored.
     */
    public static final synchronized ThemeUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeUtil(context);
        }
        return instance;
    }

    public static StateListDrawable makeMultiStatusDrawable(Drawable defaultDrawable, Drawable activeDrawable) {

        StateListDrawable stateListDrawable = new StateListDrawable();

        // StateListDrawable uses the first state set that matches, in the order added. Focused
        // comes first, so a view that is both focused and pressed shows the default drawable.
        stateListDrawable.addState(new int[]{ android.R.attr.state_focused}, defaultDrawable);
        stateListDrawable.addState(new int[]{ android.R.attr.state_pressed}, activeDrawable);
        stateListDrawable.addState(new int[]{ android.R.attr.state_selected}, activeDrawable);
        stateListDrawable.addState(new int[]{ android.R.attr.state_checked}, activeDrawable);

        // The empty state set matches every state, so it must stay last as the fallback.
        stateListDrawable.addState(new int[]{}, defaultDrawable);

        return stateListDrawable;
    }

    public static ArrayList<String> getStateDrawable(JSONObject jObj) {
        ArrayList<String> files = new ArrayList<String>();
        try {
            // Gives the [normal, selected] path pair. JSONObject.getString throws when a key is
            // missing, and the whole result becomes null.
            files.add(mDir + jObj.getString("img_normal"));
            files.add(mDir + jObj.getString("img_selected"));
            return files;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ThemeUtil", e.toString());
            return null;
        }
    }

    public static String getNavBgDrawable(JSONObject jObj) {
        try {
            return mDir + jObj.getString("background_img");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ThemeUtil", e.toString());
            return null;
        }
    }

    public static Drawable getDrawable(JSONObject jObj){
        try {
            // Returns null when the key is missing or the file does not exist.
            return readNativePic(mDir + jObj.getString("img"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ThemeUtil", e.toString());
            return null;
        }
    }

    public static ArrayList<String> getBgStateDrawable(JSONObject jObj) {
        ArrayList<String> files = new ArrayList<String>();
        try {
            files.add(mDir+ jObj.getString("bg_normal"));
            files.add(mDir+ jObj.getString("bg_selected"));
            return files;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ThemeUtil", e.toString());
            return null;
        }
    }

    public static ArrayList<Integer> getTextColorStateList(JSONObject jObj){
        ArrayList<Integer> colorList = new ArrayList<Integer>();
        try {
            // Gives the [normal, selected] colors. An unparsable color string makes
            // Color.parseColor throw, which also yields null.
            colorList.add(Color.parseColor(jObj.getString("text_color_normal")));
            colorList.add(Color.parseColor(jObj.getString("text_color_selected")));
            return colorList;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ThemeUtil", e.toString());
            return null;
        }
    }

    public static Drawable readNativePic(String fn) {
        try {
            File f = new File(fn);
            // A missing file returns null before any decoding is attempted.
            if (!f.exists()) {
                return null;
            }
            Bitmap bmp = BitmapFactory.decodeFile(fn);
            return new BitmapDrawable(bmp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public  String getGuoGuoThemeKey(){
        initStorage();
        // Falls back to the built-in default when the preferences are unavailable or the key is
        // unset.
        return storage!=null?storage.getString(GUOGU_THEME_INFO_KEY,DEFAULT_THEME_INFO):DEFAULT_THEME_INFO;
    }

    public int getThemeVersion(){
        initStorage();
        // A version that was never stored reads as 0.
        return storage.getInt(THEME_VERSION, 0);
    }

    public boolean isTimeToOpenTheme() {
        // The stored key, or the default, is handed to the config lookup and then narrowed by
        // ChooseNeedJsonUtils. An empty result skips everything and gives false.
        String themeInfo=OrangeConfigInitDataUtils.getHomeTheme(getGuoGuoThemeKey());

        themeInfo=ChooseNeedJsonUtils.getInstance().getNeedJson(themeInfo);

        Log.e("ThemeInfo","ThemeInfo"+themeInfo);
        if(!TextUtils.isEmpty(themeInfo)){
            HashMap<String,String> themeInfoMap= JSON.parseObject(themeInfo,HashMap.class);
            int version=0;
            // A missing or empty version counts as 0, which matches a local version that was never
            // stored.
            if(TextUtils.isEmpty(themeInfoMap.get("version"))){
                version=0;
            }else{
                version=Integer.parseInt(themeInfoMap.get("version"));
            }
            Log.e("ThemeInfo","version"+version);
            String startTime=themeInfoMap.get("startTime");
            Log.e("ThemeInfo","startTime"+startTime);

            String endTime=themeInfoMap.get("endTime");
            Log.e("ThemeInfo","endTime"+endTime);

         if(!TextUtils.isEmpty(startTime)&&!TextUtils.isEmpty(endTime)){

             int localversion=getThemeVersion();
             Log.e("ThemeInfo","localversion"+localversion);

             // Both times must use this exact pattern and are read in the device's default time
             // zone. A ParseException is caught and gives false.
             DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
             Date begin;
             try {
                 begin = format.parse(startTime);
                 Date end = format.parse(endTime);
                 Date nowTime=new Date(System.currentTimeMillis());

                 // Requires an exact version match and a current time strictly inside the window.
                 // Config version 1 against a stored 0 gives false.
                 if(version==localversion&&nowTime.getTime()>begin.getTime()&&nowTime.getTime()<end.getTime()){

                     return true;

                 }

             } catch (ParseException e) {
                 e.printStackTrace();
             }
         }
        }
        return false;
    }

    public JSONObject getNeededBottomBarThemeConfig(){
        // Goes through the application-wide singleton rather than this instance. Because it is a
        // singleton, both normally refer to the same object.
        if (ThemeUtil.getInstance(CommonLibraryApplication.instance()).isTimeToOpenTheme()){
            String json = ThemeUtil.getInstance(CommonLibraryApplication.instance()).getThemeInfo();
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jo = new JSONObject(json);
                    // getJSONObject throws when "bottombar" is absent; the exception is caught and
                    // the method returns null.
                    JSONObject bottombarConfig = jo.getJSONObject("bottombar");
                    if (bottombarConfig != null && bottombarConfig.length() > 0) {
                        return bottombarConfig;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }
        return null;
    }
}
