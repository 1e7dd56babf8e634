/*
 * Holds static helpers for process, version, display, network, keyboard and list-layout queries,
 * plus a WebView hardware-acceleration check. Most methods stand alone. Three pieces of state are
 * shared: the DisplayMetrics object that getDisplayMetrics fills, and two flags that cache the
 * result of the acceleration check.
 */
package com.milavan.commonlibrary.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * @desc 关于系统相关的工具类
 */
public class SystemUtil {

    /**
     * Every call to getDisplayMetrics refills and returns this one instance, so all callers hold
     * the same object and see each other's updates.
     */
    private static DisplayMetrics dm = new DisplayMetrics();

    public static void exit() {
        // Kills the current process at once, so no lifecycle callbacks or pending work run
        // afterwards.
        Process.killProcess(Process.myPid());
    }

    public static String getClassName(Class cls) {
        return cls.getSimpleName();
    }

    public static int[] getListViewScrollPosition(ListView listView) {
        // Returns null when there is no list, no adapter or no items.
        if (listView == null || listView.getAdapter() == null
                || listView.getAdapter().getCount() == 0)
            return null;
        View v = listView.getChildAt(0);
        int position = listView.getFirstVisiblePosition();
        // Gives the pair [first visible adapter position, top pixel offset of the first child].
        // The offset is negative when that child is partly scrolled off, and 0 when no child is
        // laid out yet.
        int top = (v == null) ? 0 : v.getTop();
        return new int[]{position, top};
    }

    /**
     * 命名 TTID
     *
     * @param application
     * @return
     */
    public static String getTTID(Application application) {
        try {
            // Reads TTID_KEY from "stationdata" and returns "" when the key is absent. The default
            // TTID is returned only when the read throws.
            SharedPreferences sharedPreference = application.getSharedPreferences("stationdata", Context.MODE_APPEND);
            String ttid = sharedPreference.getString("TTID_KEY", "");
            return ttid;
        } catch (Exception e) {
            return "milavan_android_default_ttid";
        }
    }

    public static String getDeviceId(Context context) {
        // A null context gives "". Otherwise the result is whatever TelephonyManager.getDeviceId
        // returns.
        if (null != context) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getDeviceId();
        }
        return "";
    }

    public static String getVersionName(Context context) {
        // Gives "" when the package lookup fails for any reason.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        return versionName;
    }

    public static int getVersionNumber(Context context) {
        // Gives 0 when the lookup fails. The value is the legacy int versionCode field.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (Exception ignored) {
        }
        return versionCode;
    }

    /**
     * 获取当前应用程序的版本号(versionName)
     */
    public static String getAppVerson(Context context) {
        // Does the same lookup as getVersionName, but prints the stack trace on failure before
        // returning "".
        String versionname = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionname = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionname;
    }

    /**
     * Set to true once the device-specific checks below have run. After that, the method returns
     * the cached answer without rechecking.
     */
    private static boolean checkedWebViewHWA = false;
    /**
     * Holds the cached answer, and is meaningful only when checkedWebViewHWA is true.
     */
    private static boolean shouldCloseWebViewHWA = false;

/*
 * 判断是否需要关闭WebView硬件加速：
 *      1) 配置中有机型列表，优先判断列表中的。
 *      2) 如果不在列表中，判断特殊机型。
 *      3) 都不是，不关闭加速。
 */

    public static boolean shouldDisableWebViewHardwareAccelerate() {
        if (checkedWebViewHWA) {
            return shouldCloseWebViewHWA;
        }

        boolean bNeedClose = getConfigIsCloseWebViewAccelerate();//是否配置一律关闭加速
        // The early returns here and at the list match do not set the cache, so those paths are
        // evaluated again on every call.
        if (bNeedClose) {
            return true;
        }

        // The configured list is parsed from an empty array, so the size guard is currently false
        // and the device checks below decide.
        List<PhoneType> list = getConfigAccelerateList();
        // PhoneType equality ignores case, so a configured "SAMSUNG" would match a
        // Build.MANUFACTURER of "samsung".
        PhoneType current = new PhoneType(Build.MANUFACTURER, Build.MODEL);
        if (list.size() > 0 && list.contains(current)) {
            return true;
        }

        // Matches any Samsung model on API 18. The manufacturer comparison here is case-sensitive.
        boolean isSpecialSamsung = "samsung".equals(Build.MANUFACTURER) && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2;
        // Matches only the SM-N9108V model on API 21.
        boolean isSpecialSamsung2 = "samsung".equals(Build.MANUFACTURER) && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP && "SM-N9108V".equals(Build.MODEL);

        // Matches on the hardware name rather than the model string.
        boolean isLgeG3 = "LGE".equals(Build.MANUFACTURER) && "g3".equals(Build.HARDWARE);

        boolean isMx4 = "Meizu".equals(Build.MANUFACTURER) && "MX4".equals(Build.MODEL);

        // A match from any of the four checks caches true; otherwise the cache becomes false
        // below.
        if (isSpecialSamsung || isSpecialSamsung2 || isMx4 || isLgeG3) {
            checkedWebViewHWA = true;
            shouldCloseWebViewHWA = true;
            return true;
        }
        checkedWebViewHWA = true;
        shouldCloseWebViewHWA = false;
        return false;
    }


    /**
     * 是否配置一律关闭加速，当前固定为否。
     *
     * @return
     */
    private static boolean getConfigIsCloseWebViewAccelerate() {
        return false;
    }

    /**
     * 获取机型配置列表，当前为空列表
     *
     * @return
     */
    private static List<PhoneType> getConfigAccelerateList() {
        List<PhoneType> list;
        try {
            // The literal "[]" parses to an empty list. The catch still guarantees a non-null
            // list.
            list = JSON.parseArray("[]", PhoneType.class);
        } catch (JSONException e) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Holds a manufacturer/model pair used for list lookups. The no-arg constructor and the
     * setters let fastjson create and fill instances.
     */
    private static class PhoneType {
        private String manuFacturer;
        private String model;

        public PhoneType() {
        }

        public PhoneType(String manuFacturer, String model) {
            this.manuFacturer = manuFacturer;
            this.model = model;
        }

        public String getManuFacturer() {
            return manuFacturer;
        }

        public void setManuFacturer(String manuFacturer) {
            this.manuFacturer = manuFacturer;
        }

        public void setModel(String model) {
            this.model = model;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof PhoneType)) return false;

            PhoneType phoneType = (PhoneType) o;

            // Fields compare ignoring case, and a null field equals only another null field.
            if (manuFacturer != null ? !manuFacturer.equalsIgnoreCase(phoneType.manuFacturer) : phoneType.manuFacturer != null)
                return false;
            if (model != null ? !model.equalsIgnoreCase(phoneType.model) : phoneType.model != null)
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Both fields are lowercased before hashing, so objects that are equal ignoring case
            // get the same hash. For example, ("Samsung","X") and ("SAMSUNG","x") collide, as
            // equals requires.
            int result = manuFacturer != null ? manuFacturer.toLowerCase().hashCode() : 0;
            result = 31 * result + (model != null ? model.toLowerCase().hashCode() : 0);
            return result;
        }
    }


    /************************************************************************************
     *   对部分机型做禁用键盘的兼容处理
     *
     *   外部EditText.setInputType(EditorInfo.TYPE_NULL);
     *   外部EditText.setFocusable(false);
     *   外部EditText.setFocusableInTouchMode(false);（在焦点模式下，点击时候看不到光标，密码明文就看不到，暂不使用这种方法）
     */
    public static void disableShowSoftInput(EditText editText) {
        // API 10 and below only clear the input type. Newer versions try both reflective setters,
        // and a failure in either is ignored.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {// 3.0以下  正常情况
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            try {// 调用setShowSoftInputOnFocus方法，这是个隐藏的方法，设置Edittext不弹出软键盘
                // getMethod finds only public methods, so when a name does not exist the exception
                // is swallowed and the other attempt still runs.
                Method method = EditText.class.getMethod(
                        "setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (Exception e) {
            }
            try {
                Class<EditText> cls = EditText.class;
                Method method = cls.getMethod("setSoftInputShownOnFocus",
                        boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (Exception e) {
            }
        }
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter the height is left unchanged.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as convertView makes the adapter create a fresh view for each item.
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) uses UNSPECIFIED specs, so each item reports its natural height
            // regardless of the list width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of items: 3 items of 100px with 2px dividers give 300
        // + 2*2 = 304. An empty adapter gives 0, because the max clamps -1 to 0. The list must
        // already have layout params, or this line throws.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 计算两个字符串对应的数字之间的除法运算
     *
     * @param dividend 字符串1
     * @param divisor 字符串2
     * @return double 商
     */
    public static double divideDouble(String dividend, String divisor) {
        // BigDecimal 工具类提供操作float double精确度比较高
        BigDecimal b1 = new BigDecimal(dividend);
        // Both strings must parse as decimals, or NumberFormatException is thrown, and a zero
        // divisor throws ArithmeticException. Examples: "10"/"4" gives 2.5, and "2"/"3" gives
        // 0.666… rounded to 0.7.
        BigDecimal b2 = new BigDecimal(divisor);

        // 四舍五入，保留一位小数
        return b1.divide(b2, 1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 计算两个字符串对应的数字之间的除法运算
     *
     * @param dividend 字符串a
     * @param divisor 字符串b
     * @return String 商
     */
    public static String divideString(String dividend, String divisor) {
        // BigDecimal 工具类提供操作float double精确度比较高
        BigDecimal b1 = new BigDecimal(dividend);
        // The same parse and zero-divisor rules apply. An exact quotient keeps its short form
        // ("10"/"4" gives "2.5"), while "1"/"3" gives 0.3 followed by 33 more threes.
        BigDecimal b2 = new BigDecimal(divisor);

        // 商至多保留 34 位有效数字，超出部分四舍六入五成双
        return b1.divide(b2, MathContext.DECIMAL128).toString();
    }


    /**
     * 检测网络连接
     *
     * @param context
     * @return
     */

    public static boolean isNetworkConnected(Context context) {
        // Returns true only when an active network exists and reports itself connected. A null
        // context, a null manager or no active network gives false.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
                if (networkinfo != null && networkinfo.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        // Fills the shared dm field and returns it rather than a new object.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static float getScreenWidth(Context context) {
        // Uses the resources' metrics, which report pixels; the int is widened to float.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(Context context, float f) {
        // Adding 0.5 before truncating rounds to nearest for positive values: 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (f * getDensity(context) + 0.5f);
    }

    public static int getMaxPhenixMemCacheSize(Context context) {
        // Picks an image memory-cache size from the smaller of the VM heap limit and the memory
        // class, which is reported in MB and converted to bytes here.
        long maxMem = Runtime.getRuntime().maxMemory();
        long memorySize = 0L;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null != activityManager) {
            memorySize = 1024L * 1024L * activityManager.getMemoryClass();
        }
        memorySize = Math.min(maxMem, memorySize);
        // Tiers: up to 32MB gives 6MB, up to 64MB gives 10MB, above 360MB gives a fixed 60MB, and
        // anything between gets one sixth. For example, 192MB gives 32MB. A null ActivityManager
        // leaves 0 and falls into the 6MB tier.
        if (memorySize <= 1024L * 1024L * 32) {
            return 6 * 1024 * 1024;
        } else if (memorySize <= 1024L * 1024L * 64) {
            return 10 * 1024 * 1024;
        } else if (memorySize > 360 * 1024 * 1024) {
            return 60 * 1024 * 1024;
        } else {
            return (int) (memorySize / 6);
        }
    }

    public static int getDisplayWidth(Activity activity) {
        int width = 0;
        // Returns 0 when the activity, its window manager or the default display is missing.
        if (activity != null && activity.getWindowManager() != null
                && activity.getWindowManager().getDefaultDisplay() != null) {
            Point outSize = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(outSize);
            width = outSize.x;
        }
        return width;
    }

    public static int getDisplayHeight(Activity activity) {
        int height = 0;
        // Applies the same null guards as getDisplayWidth, returning 0 when any piece is missing.
        if (activity != null && activity.getWindowManager() != null
                && activity.getWindowManager().getDefaultDisplay() != null) {
            Point outSize = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(outSize);
            height = outSize.y;
        }
        return height;
    }


    public static  String  getLocalIpAddress(Context context) {
        String ipAddr = "";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Service.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {//判断wifi是否开启
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiinfo.getIpAddress();
            ipAddr = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
        } else {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        // Keeps the last non-loopback IPv4 address across all interfaces, with
                        // each match overwriting the previous one.
                        if (!inetAddress.isLoopbackAddress() && !(inetAddress instanceof Inet6Address)) {
                            ipAddr = inetAddress.getHostAddress().toString();
                        }
                    }
                }

            } catch (SocketException ex) {
                // On a SocketException the result is "" or whatever address was found before the
                // failure.
                Log.e("TAG", "getIpAddr()" + ex.toString());
            }
        }
        return ipAddr;
    }
}
