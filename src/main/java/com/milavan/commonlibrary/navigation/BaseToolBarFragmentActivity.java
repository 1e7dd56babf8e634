/*
 * Base activity that adds push-click tracking and a tinted status bar on top of the bottom-bar
 * base. onCreate first runs the parent setup and records the page. When the intent marks the page
 * as opened from a push message, it reports the click, notifies the push SDK and lowers the
 * launcher badge by one. On KitKat and later it sets the translucent status flag. Unless
 * needFillActionBar is set, it then paints the status bar white and inserts a status-bar-high
 * spacer at the top of the decor view's first child, so content starts below the status bar.
 */
package com.milavan.commonlibrary.navigation;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.milavan.commonlibrary.R;
import com.milavan.commonlibrary.statistics.MilavanStatistics;
import com.milavan.commonlibrary.utils.shortcutbadger.util.ShortcutBadgeHelper;
import com.taobao.agoo.TaobaoRegister;

import java.util.HashMap;

public class BaseToolBarFragmentActivity extends BaseBottomBarActivity {
    public SystemBarTintManager mSystemBarTintManager;
    /**
     * Read only inside onCreate, so setNeedFillActionBar takes effect only if called before this
     * class's onCreate runs.
     */
    private boolean needFillActionBar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MilavanStatistics.skipPage(this);
        Intent intent = getIntent();
        String bizData = intent.getStringExtra(MilavanStatistics.PAGE_SOURCE);
        if (MilavanStatistics.PAGE_SOURCE_AGOO.equals(bizData)){
            String trackType = intent.getStringExtra(MilavanStatistics.trackType);
            String trackID = intent.getStringExtra(MilavanStatistics.trackID);
            String msgId = intent.getStringExtra(MilavanStatistics.messageId);
            String nbMsgId = intent.getStringExtra(MilavanStatistics.nbMsgId);
            // The tracking map carries the track type, track ID and nb message ID; msgId is only
            // passed on to the push SDK below.
            HashMap<String, String> args = new HashMap<>();
            args.put(MilavanStatistics.trackType, trackType);
            args.put(MilavanStatistics.trackID, trackID);
            args.put(MilavanStatistics.nbMsgId, nbMsgId);
            //消息列表的wdk埋点
            MilavanStatistics.updateSpmUrlNoPage(MilavanStatistics.PAGE_AGOO, MilavanStatistics.agoo_push_click, null, null, args);
            TaobaoRegister.clickMessage(this, msgId, "");
            ShortcutBadgeHelper.getInstance().removeOneBadgeCount(this);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        mSystemBarTintManager = new SystemBarTintManager(this);
        mSystemBarTintManager.setStatusBarTintEnabled(true);
        if (!needFillActionBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mSystemBarTintManager.setStatusBarTintResource(R.color.white);//通知栏所需颜色
            try {
                ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
                //顶部bar和中间内容父容器
                final ViewGroup subViewGroup = (ViewGroup) viewGroup.getChildAt(0);
                View tintView = new View(this);
                // Placing the spacer at index 0 with the tint manager's status bar height pushes
                // the rest of the first child's content down by exactly that height.
                subViewGroup.addView(tintView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mSystemBarTintManager.getConfig().getStatusBarHeight()));
            } catch (Exception ignore) {
                mSystemBarTintManager.setStatusBarTintEnabled(false);
            }//用try-catch是因为 可能某些界面decorview下的第一个子控件不是viewgroup，导致类型转换出错，闪退。
        }
    }

    public void setNeedFillActionBar(boolean need) {
        needFillActionBar = need;
    }

    public boolean isNeedFillActionBar() {
        return needFillActionBar;
    }

    /**
     * Returns 0 when the tint manager has not been created yet; otherwise true calls
     * StatusBarLightMode and false calls StatusBarDarkMode, returning that call's result.
     */
    public int setActionBarMode(boolean isDarkMode) {
        if (mSystemBarTintManager == null) return 0;
        if (isDarkMode) {
            return mSystemBarTintManager.StatusBarLightMode(this);
        } else {
            return mSystemBarTintManager.StatusBarDarkMode(this);
        }
    }

    /**
     * 沉浸式状态栏
     *
     * @param enable 是否打开沉浸式状态栏
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean enable) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears only the translucent-status bit and leaves the other window flags intact;
        // setAttributes applies the changed flags to the window.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (enable) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
