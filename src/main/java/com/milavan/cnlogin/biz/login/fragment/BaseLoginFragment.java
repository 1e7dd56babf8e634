/*
 * Shared base for the login fragments. It caches the hosting CnUserLoginActivity, wires the
 * register link, and drives the toolbar "more" menu, which is visible only in history mode.
 * initViews must run before getHistoryAccount or updateAvatar are useful, because it sets
 * loginActivity and mAvatarIV. onDestroy clears loginActivity again. The "more" item opens a
 * bottom sheet whose "other account" entry calls switchAccount. Subclasses override switchMode,
 * switchAccount, getAccountName and getBottomMenuFragment, which are empty or default here.
 */
package com.milavan.cnlogin.biz.login.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.login.HistoryAccount;
import com.milavan.cnlogin.base.service.login.NavigatorService;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.Coordinator;
import com.milavan.cnlogin.base.utils.track.TrackUtil;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.common.config.CnUserLogin;
import com.milavan.cnlogin.biz.common.util.SingleClick;
import com.milavan.cnlogin.biz.common.util.img.ImageUtil;
import com.milavan.cnlogin.biz.common.util.img.LoadImageTask;
import com.milavan.cnlogin.biz.common.util.img.MD5Util;
import com.milavan.cnlogin.biz.common.widget.BottomMenuFragment;
import com.milavan.cnlogin.biz.common.widget.CircleImageView;
import com.milavan.cnlogin.biz.common.widget.menu.MenuItemOnClickListener;
import com.milavan.cnlogin.biz.login.CnUserLoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 多种方式登录的基类
 */
public abstract class BaseLoginFragment extends ProtocolFragment {
    private static final String TAG = "ui.BaseLoginFragment";
    protected TextView registerTv;
    protected CnUserLoginActivity loginActivity;
    protected CircleImageView mAvatarIV;


    /**
     * Read by onPrepareOptionsMenu to show the "more" item. Nothing in this class changes it, so
     * subclasses must set it.
     */
    protected boolean isHistoryMode = false;//是否为历史登录状态

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Requires the host to be a CnUserLoginActivity, otherwise this cast throws.
        loginActivity = (CnUserLoginActivity) getActivity();
        mAvatarIV = (CircleImageView) rootView.findViewById(R.id.cnuser_login_avatar);

        registerTv = (TextView) rootView.findViewById(R.id.cnuser_reg_tv);
        // The register link is optional in layouts. When it is present, its visibility follows the
        // data provider's enableRegister flag.
        if(registerTv != null) {
            registerTv.setVisibility(DataProviderFactory.getDataProvider().enableRegister() ? View.VISIBLE : View.GONE);
            SingleClick.set(registerTv, v -> {
                ServiceFactory.getService(NavigatorService.class).openRegisterPage(getContext(), null);
            });
        }
    }

    /**
     * Returns null before initViews and after onDestroy, because loginActivity is unset then.
     */
    public HistoryAccount getHistoryAccount(){
        if(loginActivity != null){
            return loginActivity.mHistoryAccount;
        }
        return null;
    }

    public boolean isHistoryMode(){
        return isHistoryMode;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The item can be missing if another menu replaced cnuser_menu. Its visibility is
        // refreshed from isHistoryMode each time the menu is prepared.
        if(menu.findItem(R.id.cnuser_menu_item_more) != null) {
            menu.findItem(R.id.cnuser_menu_item_more).setVisible(isHistoryMode);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by the activity or by other fragments, so only the cnuser_menu items
        // appear.
        menu.clear();
        inflater.inflate(R.menu.cnuser_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();

        if(menuId == R.id.cnuser_menu_item_more) {
            showBottomMenu();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void showBottomMenu() {
        // Shows nothing unless the fragment is both active and visible.
        if(!isActive()) {
            return;
        }
        if(!isVisible()){
            return;
        }
        // Both item listeners receive this same sheet instance; subclasses can supply a different
        // sheet by overriding getBottomMenuFragment.
        BottomMenuFragment fragment = getBottomMenuFragment();
        List<com.milavan.cnlogin.biz.common.widget.menu.MenuItem> menuItems = new ArrayList<>();

        com.milavan.cnlogin.biz.common.widget.menu.MenuItem menuItem = new com.milavan.cnlogin.biz.common.widget.menu.MenuItem();
        menuItem.setText(getString(R.string.cnUserBiz_otherAccountLogin));
        menuItem.setMenuItemOnClickListener(new MenuItemOnClickListener(fragment, menuItem) {
            @Override
            public void onClickMenuItem(View itemView, com.milavan.cnlogin.biz.common.widget.menu.MenuItem item) {
                // Re-checks isActive because the sheet can outlive the fragment's active state.
                if(BaseLoginFragment.this.isActive()) {
                    TrackUtil.trackClick("Button-ChooseOtherAccountLogin");
                    BaseLoginFragment.this.switchAccount();
                }
            }
        });

        com.milavan.cnlogin.biz.common.widget.menu.MenuItem regMenuItem = new com.milavan.cnlogin.biz.common.widget.menu.MenuItem();
        regMenuItem.setText(getString(R.string.cnUserBiz_register));
        regMenuItem.setMenuItemOnClickListener(new MenuItemOnClickListener(fragment, regMenuItem) {
            @Override
            public void onClickMenuItem(View itemView, com.milavan.cnlogin.biz.common.widget.menu.MenuItem item) {
                if(BaseLoginFragment.this.isActive()) {
                    TrackUtil.trackClick("Button-Reg");
                    ServiceFactory.getService(NavigatorService.class).openRegisterPage(BaseLoginFragment.this.getContext(), null);
                }
            }
        });

        menuItems.add(menuItem);

        // The register entry is always built but is added only when registration is enabled; the
        // other-account entry is always first.
        if(DataProviderFactory.getDataProvider().enableRegister()) {
            menuItems.add(regMenuItem);
        }

        fragment.setMenuItems(menuItems);
        // The page name doubles as the fragment transaction tag.
        fragment.show(getFragmentManager(), getPageName());
    }

    protected void switchMode(boolean isHistoryMode, HistoryAccount historyAccount){}

    protected void switchAccount(){}

    protected BottomMenuFragment getBottomMenuFragment(){
        return new BottomMenuFragment();
    }

    /**
     * Looks up the bitmap in the memory cache, keyed by the URL's MD5. On a miss it runs
     * LoadImageTask through Coordinator and shows the default avatar meanwhile. An empty or null
     * URL leaves the current image as it is.
     */
    protected void updateAvatar(String avatarUrl) {
        LogAdapter.d(TAG, "avatarUrl ==" + avatarUrl);
        if (!TextUtils.isEmpty(avatarUrl)) {
            String md5 = MD5Util.getMD5(avatarUrl);
            Bitmap avatar = ImageUtil.getBitmapFromMemoryCache(md5);
            if (avatar != null) {
                mAvatarIV.setImageBitmap(avatar);
            } else {
                LoadImageTask task = new LoadImageTask(DataProviderFactory.getDataProvider().getApplicationContext(), mAvatarIV,
                        "HeadImages", 160);
                Coordinator.execute(task, avatarUrl);
                mAvatarIV.setImageResource(CnUserLogin.getInstance().mAppreanceExtentions.getDefaultAvaterDrawable());
            }
        }
    }

    @Override
    public void onDestroy() {
        // After this, getHistoryAccount returns null and the fragment no longer references the
        // activity.
        loginActivity = null;
        super.onDestroy();
    }

    protected String getAccountName(){
        // Default is an empty name; subclasses that display an account override this.
        return "";
    }
}
