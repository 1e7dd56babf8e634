/*
 * Wraps an activity's content inside a shared navigation-bar layout and keeps an on-screen overlay
 * copy of that bar in step with panel changes. An activity calls one of the setContentView
 * overloads. That call inflates the bar layout through the activity's own super call, finds the
 * bar, loading view, splash view and content container, and puts the caller's content into the
 * container. The overlay is a static FrameLayout plus ImageView shared by every instance; it shows
 * a bitmap snapshot of the bar and is hidden 100 ms after a panel change finishes, unless a new
 * change cancels the hide first. Each instance registers with EventBus when built and unregisters
 * in finish(), forwarding red-dot events to the bar view.
 */
package com.milavan.commonlibrary.navigation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.milavan.commonlibrary.R;
import com.milavan.commonlibrary.base.CommonLibraryApplication;
import com.milavan.commonlibrary.navigation.entity.NavigationBarRedDotChangeEvent;
import com.milavan.commonlibrary.navigation.entity.NavigationBarTipRedPointEvent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class NavigationBarActivityWrapper {

    protected View mNavigationBar;
    protected NavigationBarView mNavigationBarView;
    private SplashView fsSplashView;//全屏闪屏
    public static final String NAVIGATION_INITED = "com.taobao.taobao.intent.action.INIT";

    private NavigationLoadingView mNavigationLoadingView;

    protected ViewGroup mContentLayout;

    /**
     * Static, so one overlay is shared by every wrapper instance; removeNavigationFake() is the
     * only code here that clears it, and every method touching it returns early while it is null.
     */
    private static ImageView mNavigationBarFakeImageView;
    private static FrameLayout mNavigationBarFakeView;
    private static boolean mBroadCastSend;
    private static boolean mWillUnistallNavigationBar = true;
    private boolean isNavigationBarBottomChanged = false;
    private int mNavigationBarHeight = 0;

    /**
     * Posted on the overlay view so the hide runs on the UI thread after a delay, and kept in one
     * field so removeCallbacks can cancel exactly this pending post.
     */
    private Runnable hideNavigationFakeRunnable = new Runnable() {

        @Override
        public void run() {
            hideNavigationFake();
        }
    };


    /**
     * This registration must be balanced by finish(), which unregisters; an instance dropped
     * without finish() stays referenced by the default EventBus and keeps receiving events.
     */
    public NavigationBarActivityWrapper(){
        EventBus.getDefault().register(this);
    }
    /**
     * Null or empty names return false without touching the application; any other name counts
     * when its index is zero or greater, so index 0 also qualifies.
     */
    public static boolean isNaviActivity(String className){
        boolean result = false;

        if (!TextUtils.isEmpty(className)) {
            if (getNavigationIndex(className) >= 0) {
                result = true;
            }
        }

        return result;
    }


    /**
     * Normalizes the name through ComponentName against the application context before asking
     * Navigation for its index; callers treat a negative result as not a navigation activity.
     */
    private static int getNavigationIndex(String className){
        String clzName = new ComponentName(
                CommonLibraryApplication.instance(),
                className).getClassName();
        return Navigation.getNavigationIndex(clzName);
    }


    /**
     * Cancels a pending delayed hide so the overlay stays up while a panel transition begins;
     * called from startActivityForResult and finish.
     */
    public void onPanelChangePre(){
        if (mNavigationBarFakeView == null) {
            return;
        }
        mNavigationBarFakeView.removeCallbacks(hideNavigationFakeRunnable);
    }

    /**
     * Schedules the hide 100 ms later only if the overlay is showing; paired with
     * onPanelChangePre, a new transition started within that window keeps the overlay visible.
     * Called from onResume.
     */
    public void onPanelChangeFinish(){
        if (mNavigationBarFakeView == null) {
            return;
        }

        if (mNavigationBarFakeView.getVisibility() == View.VISIBLE) {
            mNavigationBarFakeView.postDelayed(hideNavigationFakeRunnable, 100);
        }
    }

    /**
     * Snapshots the real bar into a bitmap and shows it in the overlay, moving the overlay to line
     * up with the bar. If the bar has no size yet, the bitmap is null and nothing changes.
     * Example: with a screen height of 1920, the bar's top at 1700 and a bar height of 132, the
     * bottom edge is at 1832, so the overlay is lifted by 1920 - 1700 - 132 = 88 pixels.
     */
    public void showNavigationFake(){
        if (mNavigationBarFakeView == null) {
            return;
        }
        Bitmap fakeBitmap = renderViewToBitmap(mNavigationBarView);
        if(fakeBitmap != null){
            int navLocInWindow[] = new int [] {0, 0};
            mNavigationBarView.getLocationOnScreen(navLocInWindow);
            if(navLocInWindow[1] + mNavigationBarHeight < Constants.screen_height){
                isNavigationBarBottomChanged = true;
                changeNavigationBarFakeBottomOffset(Constants.screen_height - navLocInWindow[1] - mNavigationBarHeight);
            }else{
                isNavigationBarBottomChanged = false;
                navLocInWindow = new int[] {
                        0, 0
                };
                mNavigationBarFakeView.getLocationOnScreen(navLocInWindow);
                if (navLocInWindow[1] + mNavigationBarHeight < Constants.screen_height) {
                    changeNavigationBarFakeBottomOffset(0);
                }
            }
            mNavigationBarFakeImageView.setImageDrawable(new BitmapDrawable(fakeBitmap));
            mNavigationBarFakeView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Reads two system properties through reflection on the hidden SystemProperties class; any
     * reflection failure leaves both null and the result false. A VM name containing "lemur" (in
     * any case) or a non-blank version property yields true.
     */
    @SuppressLint("DefaultLocale")
    private static boolean isYunOS() {
        boolean result = false;
        String yunosVersion = null;
        String vmName = null;
        try {
            Class<?> systemClass = Class.forName("android.os.SystemProperties");
            Method get = systemClass.getMethod("get", String.class);
            yunosVersion = (String) get.invoke(systemClass,
                    "ro.yunos.version");
            vmName = (String) get.invoke(systemClass, "java.vm.name");
        } catch (NoSuchMethodException e) {
        } catch (ClassNotFoundException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {

        }

        if (vmName != null
                && vmName.toLowerCase().contains("lemur")) {
            result = true;
        } else {
            if (yunosVersion != null && yunosVersion.trim().length() > 0) {
                result = true;
            }
        }
        return result;
    }


    /**
     * Builds fresh window parameters on each call: a non-focusable system-level window, full
     * width, 44 dp tall (132 px at density 3), pinned to the bottom, with y raising it
     * bottomOffset pixels above the screen bottom.
     */
    private void changeNavigationBarFakeBottomOffset(int bottomOffset){
        WindowManager wm = (WindowManager)CommonLibraryApplication.instance().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = (int) (Constants.screen_density * 44);
        params.format = PixelFormat.RGB_565;
        params.gravity = Gravity.BOTTOM;
        params.y = bottomOffset;
        // When the manufacturer string matches a fixed value or isYunOS() returns true, the offset
        // is forced to 0 so the overlay stays flush with the bottom.
        if ((Build.MANUFACTURER != null && Build.MANUFACTURER.equals("HUAWEI")) || isYunOS()) {
            params.y = 0;
        }
        // updateViewLayout throws if the overlay is not attached or its window is gone; the
        // failure is logged and the overlay keeps its old layout.
        try{
            wm.updateViewLayout(mNavigationBarFakeView, params);
        }catch(WindowManager.BadTokenException e){
            e.printStackTrace();
        }catch(RuntimeException e){
            e.printStackTrace();
        }
    }
    /**
     * Static so the shared Runnable can call it; it clears the image as well as hiding the view,
     * so the view no longer holds the snapshot bitmap.
     */
    public static void hideNavigationFake(){
        if (mNavigationBarFakeView == null) {
            return;
        }

        if (mNavigationBarFakeView != null && mNavigationBarFakeView.getVisibility() == View.VISIBLE) {
            mNavigationBarFakeImageView.setImageDrawable(null);
            mNavigationBarFakeView.setVisibility(View.GONE);
        }
    }
    /**
     * Only acts while the overlay is attached to a parent; after removing it from the window
     * manager it nulls both static references, so later show and hide calls return at once.
     */
    public static void removeNavigationFake(){
        if (mNavigationBarFakeView != null && mNavigationBarFakeView.getParent() != null) {
            WindowManager wm = (WindowManager) CommonLibraryApplication.instance().getSystemService(Context.WINDOW_SERVICE);
            mNavigationBarFakeView.setVisibility(View.GONE);
            wm.removeView(mNavigationBarFakeView);
            mNavigationBarFakeView.removeAllViews();
            mNavigationBarFakeView = null;
            mNavigationBarFakeImageView = null;
        }
    }

    /**
     * 设置 content view 【用于替换 {@link Activity} 的 setContentView() 方法，
     * 将 contentView 放入带导航栏的布局中】
     */
    public View setContentView(View contentView, final Activity activityObj){
        // Always re-inflates the bar layout, replacing whatever the activity showed before, then
        // adds the view with default layout parameters.
        inflateNavigationBarLayout(activityObj);
        mContentLayout.addView(contentView);
        return mNavigationBar;
    }

    public View setContentView(View contentView, ViewGroup.LayoutParams params, final Activity activityObj){
        inflateNavigationBarLayout(activityObj);
        mContentLayout.addView(contentView, params);

        return mNavigationBar;
    }

    /**
     * Unlike the View overloads, this reuses an existing container by clearing its children, so a
     * second call swaps the content without rebuilding the bar.
     */
    public View setContentView(int layoutResID, final Activity activityObj){
        if(mContentLayout == null){
            inflateNavigationBarLayout(activityObj);
        } else{
            mContentLayout.removeAllViews();
        }
        activityObj.getLayoutInflater().inflate(layoutResID, mContentLayout, true);

        return mNavigationBar;
    }

    /**
     * 获取 content view 的顶层容器
     *
     * @return Root View of the Content, with no navigation bar.
     */
    public View getTopView(){
        // Returns the single child when there is exactly one, the container itself when there are
        // several, and null when nothing is inflated yet or the container is empty.
        if(mContentLayout != null){
            int count = mContentLayout.getChildCount();
            if(count == 1){
                return mContentLayout.getChildAt(0);
            } else if(count > 1){
                return mContentLayout;
            }
        }
        return null;
    }


    /**
     * activityObj 必须实现 {@link NavigationActivityInterface}
     */
    private void inflateNavigationBarLayout(Activity activityObj){
        ((NavigationActivityInterface) activityObj).callSuperSetContentView(R.layout.libs_activity_navigation_bar);


        // Must follow the super call above: android.R.id.content holds the bar layout only after
        // it is set, and every lookup below searches inside it.
        mNavigationBar = activityObj.findViewById(android.R.id.content);
        mNavigationBarView = (NavigationBarView) mNavigationBar
                .findViewById(R.id.navigation_bar_view);

        mNavigationLoadingView = (NavigationLoadingView) mNavigationBar.findViewById(R.id.navigation_bar_loading_view);
        fsSplashView = (SplashView) mNavigationBar.findViewById(R.id.full_screen_splash_view);
        fsSplashView.setVisibility(View.GONE);
        
        // Passes the bar the index that the hosting activity's class maps to, which is negative
        // when it is not a navigation activity.
        if (mNavigationBarView != null) {
            int index = getNavigationIndex(activityObj.getClass().getName());
            mNavigationBarView.setNavigationIndex(index);
        }


        mContentLayout = (ViewGroup) mNavigationBar.findViewById(R.id.navigation_bar_content);
    }

    public NavigationBarView getNavigationBarView() {
        return mNavigationBarView;
    }

    public View getRootContentView() {
        return mNavigationBar;
    }


    public static Point getScreenSize(){
        DisplayMetrics dm = CommonLibraryApplication.instance().getResources().getDisplayMetrics();
        Point size = new Point(dm.widthPixels, dm.heightPixels);
        return size;
    }



    public static float getScreenDensity(){
        return CommonLibraryApplication.instance().getResources().getDisplayMetrics().density;
    }

    /**
     * Returns -1 when either view is null, the same result indexOfChild gives for a view that is
     * not a child.
     */
    public int safeIndexOfChild(ViewGroup parentView,View subView){
        if(parentView != null && subView != null){
            return parentView.indexOfChild(subView);
        }
        return -1;
    }

    /**
     * Detaches a view from its current parent so it can be added elsewhere; null views and parents
     * that are not ViewGroups are left alone.
     */
    public static void safeRemoveChildView(View childView){
        if(childView != null){
            ViewParent parentView = childView.getParent();
            if(parentView != null && parentView instanceof ViewGroup){
                ((ViewGroup)parentView).removeView(childView);
            }
        }
    }

    /**
     * Draws the view at its current size into an RGB_565 bitmap, which has no alpha channel, so
     * transparency is not kept. A null view, or one with zero width or height, yields null.
     */
    public static Bitmap renderViewToBitmap(View view){
        Bitmap bitmap = null;
        if (view != null) {
            int width = view.getWidth();
            int height = view.getHeight();
            if (width > 0 && height > 0) {
                bitmap = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.RGB_565);
                if (bitmap != null) {
                    view.draw(new Canvas(bitmap));
                }
            }
        }
        return bitmap;
    }


    /**
     * Does not start the activity; it only cancels a pending overlay hide when the intent's data
     * string is one that Navigation.contains accepts.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        if(intent != null){
            String rawUri = intent.getDataString();
            if(rawUri != null && Navigation.contains(rawUri)){
                onPanelChangePre();
            }
        }
    }


    public void hideNavigationBar(boolean panningInRight) {
    }


    public void onResume() {
        onPanelChangeFinish();
    }


    /**
     * Cancels the pending hide and unregisters from EventBus; it must be called once per instance
     * to balance the constructor's registration.
     */
    public void finish() {
        onPanelChangePre();

        EventBus.getDefault().unregister(this);
    }


    /**
     *  当前任务的根 Activity 是否属于淘宝的包
     */
    private boolean isInTaobaoTask(){
        // Looks only at the most recent task and checks whether its root activity's package name
        // contains a fixed prefix; any failure, including an empty task list or an unknown
        // activity, returns false.
        ActivityManager activityManager = (ActivityManager) CommonLibraryApplication.instance().getSystemService(Context.ACTIVITY_SERVICE);
        try{
            List<ActivityManager.RunningTaskInfo> tasks =  activityManager.getRunningTasks(1);
            if(tasks != null){
                ComponentName baseComp =  tasks.get(0).baseActivity;
                ActivityInfo info = CommonLibraryApplication.instance().getPackageManager().getActivityInfo(baseComp, PackageManager.MATCH_DEFAULT_ONLY);
                if(info.packageName != null && info.packageName.contains("com.taobao.")){
                    return true;
                }

            }
        } catch (Exception e){
        }
        return false;
    }

    public void onCreate(Bundle savedInstanceState) {
    }


    public SplashView getSplashView() {
        return fsSplashView;
    }


    /**
     * Needs the bar view to exist, from setContentView or simulateCreateNavigationBar; otherwise
     * it throws NullPointerException.
     */
    public void simulateNaviagtionBarOnClick(int index, int requestCode) {
        mNavigationBarView.simulateOnClick(index, requestCode);
    }

    public void simulateCreateNavigationBar(Context context) {
        // Creates a bar view that is in no layout and replaces the inflated reference, so later
        // bar calls and events go to this new view.
        mNavigationBarView = new NavigationBarView(context);
    }

    public void startCurrentSelectedAnim() {
        mNavigationBarView.startShowAnim();
    }

    public void showNavigatorLoadingView() {
        mNavigationLoadingView.showDialog();
    }

    public void dismissNavigatorLoadingView() {
        mNavigationLoadingView.dismissDialog();
    }

    /**
     * EventBus calls this for each posted event of this type because it matches methods named
     * onEvent by their parameter type; the index and count go straight to the bar view.
     */
    public void onEvent(NavigationBarRedDotChangeEvent event){
        mNavigationBarView.setMessageCount(event.index,event.number);
    }

    /**
     * Same dispatch for tip-dot events; the bar view must exist when the event arrives.
     */
    public void onEvent(NavigationBarTipRedPointEvent event){
        mNavigationBarView.setTipRedPoint(event.index,event.show);
    }

    @Deprecated
    public static MenuAndNavBarView getSharedNavigationBarView() {
        return null;
    }

    @Deprecated
    public static void setWillUnistallNavigationBar(boolean isGray) {
    }
}
