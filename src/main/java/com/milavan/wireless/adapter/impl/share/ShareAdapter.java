/*
 * Bridges the app's share interface onto a plug-in share framework. init stores the context, app
 * name and a ShareType-to-ShareItem map, creates the framework service, and registers a plugin for
 * each known type that has an entry in that map. showShareWindow turns the caller's content map
 * into ShareInfo objects and fills a dialog grid with one cell per supported type. A cell click
 * runs doShare through the framework with an internal callback that closes the dialog on finish or
 * failure, and it also tells the optional result listener. share() skips the dialog and forwards
 * framework events to the caller's callback. init must succeed before the other public methods do
 * anything.
 */
package com.milavan.wireless.adapter.impl.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.android.shareframework.IShareFramework;
import com.alibaba.android.shareframework.ShareFrameworkService;
import com.alibaba.android.shareframework.data.ShareInfo;
import com.alibaba.android.shareframework.plugin.IShareCallback;
import com.alibaba.android.shareframework.plugin.ISharePlugin;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;
import com.milavan.wireless.adapter.impl.R;
import com.milavan.wireless.adapter.impl.share.plugins.CopyPlugin;
import com.milavan.wireless.adapter.impl.share.plugins.DingTalkPlugin;
import com.milavan.wireless.adapter.impl.share.plugins.QQPlugin;
import com.milavan.wireless.adapter.impl.share.plugins.QzonePlugin;
import com.milavan.wireless.adapter.impl.share.plugins.SMSPlugin;
import com.milavan.wireless.adapter.impl.share.plugins.WeChatPlugin;
import com.milavan.wireless.adapter.impl.share.plugins.WeChatTimelinePlugin;
import com.milavan.wireless.adapter.impl.share.plugins.WeiboPlugin;
import com.milavan.wireless.adapter.impl.share.ui.ShareListAdapter;
import com.milavan.wireless.adapter.impl.share.ui.ShareMenuDialog;
import com.milavan.wireless.adapter.share.IShareAdapter;
import com.milavan.wireless.adapter.share.ShareContent;
import com.milavan.wireless.adapter.share.ShareException;
import com.milavan.wireless.adapter.share.ShareItem;
import com.milavan.wireless.adapter.share.ShareType;
import com.milavan.wireless.adapter.share.listener.ShareResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareAdapter implements IShareAdapter {
    private static final String TAG = "ShareAdapter";

    /**
     * Set only by init; used to query installed packages and to build the Qzone plugin.
     */
    private Context mContext = null;
    private String mAppName = null;
    private String mPackageName = null;
    private IShareCallback mCallback = null;

    /**
     * Keyed by share type; only types present here get a plugin registered and a menu cell, and
     * the values supply each cell's name and icons.
     */
    private Map<ShareType, ShareItem> mShareItemInfos = null;

    /**
     * Rebuilt on every showShareWindow; the click listener reads items back from it, so it must be
     * the adapter backing the current grid.
     */
    private ShareListAdapter listAdapter;

    private IShareFramework mShareFramework = null;

    /**
     * Becomes true only after init passes its parameter checks; the public methods return early or
     * null while it is false.
     */
    private boolean initialized = false;

    /**
     * The most recent menu dialog; showMenu and dismissShareWindow act on whatever this holds.
     */
    private ShareMenuDialog mDialog;

    private ShareResultListener mShareResultListener;


    /**
     * A null params map or a missing "appName" logs and returns with the adapter left
     * uninitialized. A "parameters" key that maps to null throws instead. Without that key the
     * item map is empty, so no plugins get registered. The raw Map cast is unchecked, so wrongly
     * typed entries only fail later, when they are read as ShareItem.
     */
    public void init(Context context, HashMap<String, Object> params) {
        if (params == null) {
            Log.e(TAG, "Invalid parameters.");
            return;
        }

        if (params.get("appName") == null) {
            Log.e(TAG, "Invalid app name");
            return;
        }

        mContext = context;
        mAppName = (String) params.get("appName");
        mPackageName = mContext.getPackageName();

        if (params.containsKey("parameters")) {
            mShareItemInfos = (Map) params.get("parameters");
            if (mShareItemInfos == null) {
                throw new RuntimeException("Invalid share items info.");
            }
        } else {
            mShareItemInfos = new HashMap<>();
        }

        // The framework must exist before registerDefaultPlugins, because doRegisterPlugin hands
        // each plugin to it.
        mShareFramework = new ShareFrameworkService();
        initialized = true;
        registerDefaultPlugins();
    }

    @Override
    public void showShareWindow(Activity activity, Map<ShareType, ShareContent> shareMap, List<ShareItem> appItem, String title, String shareContent, String sharePictureItemId) {
        if (!initialized || activity == null)
            return;

        // Converted once; the same map backs both the grid adapter and the click listener, so both
        // see the same content per type.
        Map<ShareType, ShareInfo> newShareItemMap = toShareInfoMap(shareMap);

        try {
            // On cancel the listener gets true with no type, unlike an item click, which passes
            // false and the chosen type.
            mDialog = new ShareMenuDialog(activity, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if(mShareResultListener!=null){
                        mShareResultListener.click(true,null);
                    }
                    distoryShareDialog();
                }
            });
        } catch (Exception e) {
            // Any failure while building the dialog becomes a RuntimeException without the
            // original cause attached.
            throw new RuntimeException("Exception occurred during showShareWindow");
        }

        if (mDialog == null)
            return;
        // A null or empty title keeps the layout's default text, but an empty message hides the
        // message view entirely.
        if (!TextUtils.isEmpty(title))
            ((TextView) mDialog.findViewById(R.id.share_title)).setText(title);

        if (!TextUtils.isEmpty(shareContent))
            ((TextView) mDialog.findViewById(R.id.share_message)).setText(shareContent);
        else {
            ((TextView) mDialog.findViewById(R.id.share_message)).setVisibility(View.GONE);
        }


        GridView gridView = (GridView) mDialog.findViewById(R.id.share_menu_grid);
        listAdapter = new ShareListAdapter(activity, newShareItemMap);

        // When appItem is null or empty, the cells come from every plugin currently registered
        // with the framework.
        List<SharePluginInfo> sharePlugins = toSharePluginInfo(appItem);
        listAdapter.setData(sharePlugins);

        gridView.setAdapter(listAdapter);
        gridView.setOnItemClickListener(new ShareItemClickListener(activity, newShareItemMap));

        // If the activity is finishing, the dialog is built but never shown, though mDialog still
        // refers to it.
        if (!activity.isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * Only drops the reference without dismissing. After this, dismissShareWindow and showMenu do
     * nothing until the next showShareWindow.
     */
    private void distoryShareDialog() {
        if (mDialog != null) {
            mDialog = null;
        }

    }

    @Override
    public void registerShareResultListener(ShareResultListener shareResultListener) {
        this.mShareResultListener = shareResultListener;
    }

    @Override
    public void removeShareResultListener() {
        mShareResultListener = null;
    }

    /**
     * Resolves a grid position to its plugin key and shares the content stored for that type.
     */
    private class ShareItemClickListener implements AdapterView.OnItemClickListener {
        private Context mContext;
        private Map<ShareType, ShareInfo> mShareInfoMap;


        private ShareItemClickListener(Context context, Map<ShareType, ShareInfo> shareInfoMap) {
            mContext = context;
            mShareInfoMap = shareInfoMap;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            SharePluginInfo itemInfo = (SharePluginInfo) listAdapter.getItem(position);

            // A cell is only acted on if the caller supplied content for its type. For example, a
            // Share2Copy cell with no Share2Copy entry in shareMap just logs the key and does
            // nothing.
            if (mShareInfoMap.containsKey(ShareType.getEnum(itemInfo.mPluginKey))) {
                ShareInfo info = mShareInfoMap.get(ShareType.getEnum(itemInfo.mPluginKey));

                // Uses the adapter's internal callback, so completion or failure dismisses the
                // menu; the listener is told after doShare returns, not when sharing completes.
                doShare(mContext, itemInfo.mPluginKey, info, callback);
                if(mShareResultListener!=null){
                    mShareResultListener.click(false,ShareType.getEnum(itemInfo.mPluginKey));
                }
            } else {
                Log.i(TAG, "没有设置"+itemInfo.mPluginKey+"的分享数据！");
            }
        }
    }

    /**
     * Builds one menu cell per requested item that also has an entry in mShareItemInfos; others
     * are dropped silently. For example, requesting Share2QQ and Share2SMS when only Share2SMS is
     * configured yields a single cell.
     */
    private List<SharePluginInfo> toSharePluginInfo(List<ShareItem> appItems) {
        List<SharePluginInfo> sharePluginInfos = new ArrayList<>();

        // The installed-package list is queried once per call and reused for every item's icon
        // choice.
        List<String> availableApps = getAppAvailableList();

        // Without an explicit item list, fall back to all registered plugins
        List<ShareItem> supportShareList = appItems == null || appItems.size() == 0 ? getSupportShareItemList() : appItems;

        for (ShareItem item : supportShareList) {
            SharePluginInfo itemInfo = new SharePluginInfo();

            if (mShareItemInfos.containsKey(item.getShareType())) {
                ShareItem shareItemInfo = mShareItemInfos.get(item.getShareType());

                itemInfo.mName = shareItemInfo.getName();
                // Name and key come from the stored item, not from the requested one; the map
                // lookup uses the requested type.
                itemInfo.mPluginKey = shareItemInfo.getShareType().getValue();

                // Picks the available icon when the target package is installed, and the
                // unavailable one otherwise.
                itemInfo.mIconResource = isSharePluginInstalled(availableApps, item.getShareType()) ? shareItemInfo.getAvailabeResourceId() : shareItemInfo.getUnavailabeResourceId();
                sharePluginInfos.add(itemInfo);
            }
        }

        return sharePluginInfos;
    }

    /**
     * Copy and SMS count as always installed. Each other known type checks for its target package
     * name. Any type not listed returns false.
     */
    private boolean isSharePluginInstalled(List<String> availableApps, ShareType type) {
        boolean isInstalled = false;
        switch (type) {
            case Share2Weixin:
            case Share2WeixinTimeline:
                isInstalled = availableApps.contains("com.tencent.mm");
                break;
            case Share2SinaWeibo:
                isInstalled = availableApps.contains("com.sina.weibo");
                break;
            case Share2QQ:
                isInstalled = availableApps.contains("com.tencent.mobileqq");
                break;
            case Share2Qzone:
                isInstalled = availableApps.contains("com.qzone");
                break;
            case Share2DingTalk:
                isInstalled = availableApps.contains("com.alibaba.android.rimet");
                break;
            case Share2Copy:
            case Share2SMS:
                isInstalled = true;
                break;
            default:
                break;
        }

        return isInstalled;
    }

    /**
     * Flags 0 requests basic package info only. A null result gives an empty list, so every
     * package-dependent type gets its unavailable icon.
     */
    private List<String> getAppAvailableList() {
        PackageManager pm = mContext.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);

        List<String> newPackageNames = new ArrayList<>();

        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); ++i) {
                PackageInfo packageInfo = packageInfos.get(i);
                newPackageNames.add(packageInfo.packageName);
            }
        }

        return newPackageNames;
    }

    @Override
    public void share(Activity context, final ShareType type, final ShareContent content, final com.milavan.wireless.adapter.share.IShareCallback callback) {
        doShare(context, type.getValue(), toShareInfo(content), new IShareCallback() {
            @Override
            public void onSharePrepare() {
                callback.onPrepare(type, content);
            }

            @Override
            public void onShareStart() {

            }

            @Override
            public void onShareFinish() {
                callback.onSuccess(type, content);
            }

            @Override
            public void onShareFail(int errorCode) {
                callback.onFailure(type, content, new ShareException("Internal issue."));
            }
        });
    }

    @Override
    public ArrayList<ShareItem> getSupportShareItemList() {
        if (!initialized)
            return null;

        if (mShareFramework == null)
            return null;

        // The double cast reinterprets the framework's plugin info list as SharePluginInfo
        // elements without checking them.
        List<SharePluginInfo> infos = (List<SharePluginInfo>) (List) mShareFramework.getPluginInfos();

        ArrayList<ShareItem> items = new ArrayList<>();
        for (SharePluginInfo info : infos) {
            ShareItem shareItem = new ShareItem();
            shareItem.setShareType(ShareType.getEnum(info.mPluginKey));

            items.add(shareItem);
        }
        return items;
    }


    /**
     * Callback for menu-driven shares: finish and failure both close the dialog through
     * showMenu(false), while prepare and start only log.
     */
    private IShareCallback callback = new IShareCallback() {
        @Override
        public void onSharePrepare() {
            Log.d(TAG, "onSharePrepare");
        }

        @Override
        public void onShareStart() {
            Log.d(TAG, "onShareStart");
        }

        @Override
        public void onShareFinish() {
            showMenu(false);
        }

        @Override
        public void onShareFail(int errorCode) {
            showMenu(false);
        }
    };

    @Override
    public void dismissShareWindow() {
        // Checking isShowing avoids dismissing a dialog that was never shown or is already closed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Returns false before init or for a null type; otherwise the result of doRegisterPlugin.
     */
    public boolean registerPlugin(ShareType type) {
        if (!initialized || mShareFramework == null || type == null)
            return false;

        return doRegisterPlugin(type);
    }

    public boolean unRegisterPlugin(ShareType type) {
        if (!initialized || mShareFramework == null || type == null)
            return false;

        return doUnRegisterPlugin(type);
    }

    /**
     * Returns false when the type has no entry or a null entry in mShareItemInfos. It returns true
     * otherwise, including for types the switch maps to no plugin, which only log a warning.
     */
    private boolean doRegisterPlugin(ShareType type) {
        if (mShareItemInfos.containsKey(type)) {
            ISharePlugin sharePlugin = null;

            ShareItem shareItem = mShareItemInfos.get(type);
            if (shareItem == null) {
                Log.d(TAG, String.format("Invalid share item (%s) info registered.", type.getValue()));
                return false;
            }

            switch (type) {
                case Share2Weixin:
                    sharePlugin = new WeChatPlugin(shareItem);
                    break;
                case Share2WeixinTimeline:
                    sharePlugin = new WeChatTimelinePlugin(shareItem);
                    break;
                case Share2SinaWeibo:
                    sharePlugin = new WeiboPlugin(shareItem);
                    break;
                case Share2QQ:
                    sharePlugin = new QQPlugin(shareItem);
                    break;
                case Share2Qzone:
                    // The Qzone plugin is the only one built with the adapter's context.
                    sharePlugin = new QzonePlugin(mContext, shareItem);
                    break;
                case Share2DingTalk:
                    sharePlugin = new DingTalkPlugin(shareItem);
                    break;
                case Share2Copy:
                    sharePlugin = new CopyPlugin(shareItem);
                    break;
                case Share2SMS:
                    sharePlugin = new SMSPlugin(shareItem);
                    break;
                default:
                    Log.w(TAG, String.format("Does not support for %s.", type.getValue()));
            }

            if (sharePlugin != null) {
                mShareFramework.registerSharePlugin(sharePlugin);
            }
        } else {
            Log.d(TAG, String.format("No share item (%s) info registered.", type.getValue()));
            return false;
        }

        return true;
    }

    /**
     * Returns true only if the framework actually held a plugin under this type's key.
     */
    private boolean doUnRegisterPlugin(ShareType type) {
        ISharePlugin sharePlugin = null;

        sharePlugin = mShareFramework.unRegisterSharePlugin(type.getValue());
        if (sharePlugin != null)
            return true;
        else {
            Log.d(TAG, "No share plugin registered.");
            return false;
        }
    }


    /**
     * Returns early if there is no context. Each type is tried in turn; those missing from
     * mShareItemInfos are logged and skipped, and the return values are ignored.
     */
    private void registerDefaultPlugins() {
        if (mContext == null)
            return;

        doRegisterPlugin(ShareType.Share2DingTalk);
        doRegisterPlugin(ShareType.Share2Weixin);
        doRegisterPlugin(ShareType.Share2WeixinTimeline);
        doRegisterPlugin(ShareType.Share2SinaWeibo);
        doRegisterPlugin(ShareType.Share2QQ);
        doRegisterPlugin(ShareType.Share2Qzone);
        doRegisterPlugin(ShareType.Share2Copy);
        doRegisterPlugin(ShareType.Share2SMS);
    }

    /**
     * Unregisters each configured type, then drops the framework. Afterwards doShare does nothing
     * and registerPlugin returns false.
     */
    private void unRegisterPlugins() {
        if (mShareFramework == null)
            return;

        for (ShareType type : mShareItemInfos.keySet()) {
            doUnRegisterPlugin(type);
        }

        mShareFramework = null;
    }

    /**
     * Only the hide case acts; passing true has no effect.
     */
    private void showMenu(boolean visible) {
        if (mDialog != null && !visible) {
            mDialog.dismiss();
        }
    }

    /**
     * With no framework, the share is skipped and the callback receives no events.
     */
    private void doShare(Context context, String pluginKey, ShareInfo info, IShareCallback callback) {
        if (mShareFramework != null) {
            mShareFramework.share(pluginKey, info, context, callback);
        }
    }

    /**
     * Copies the fields one by one; the bitmap and strings are shared by reference, not
     * duplicated.
     */
    private ShareInfo toShareInfo(ShareContent content) {
        ShareInfo shareInfo = new ShareInfo();

        shareInfo.mTitle = content.title;
        shareInfo.mContent = content.content;

        shareInfo.mImageUrl = content.imageUrl;
        shareInfo.mUrl = content.url;

        shareInfo.mImagePath = content.imagePath;
        shareInfo.mImageBitmap = content.imageBitmap;

        shareInfo.mMessageType = content.shareType;

        return shareInfo;
    }

    /**
     * Entries with null content are skipped, so those types act as if they had no content when
     * their cell is clicked.
     */
    private Map<ShareType, ShareInfo> toShareInfoMap(Map<ShareType, ShareContent> oriMap) {
        Map<ShareType, ShareInfo> newMap = new HashMap<>();

        ShareContent tempShareContent;
        for (Map.Entry<ShareType, ShareContent> entry : oriMap.entrySet()) {
            tempShareContent = entry.getValue();
            if (tempShareContent == null)
                continue;
            ShareInfo info = new ShareInfo();

            info.mTitle = tempShareContent.title;
            info.mContent = tempShareContent.content;

            info.mImageUrl = tempShareContent.imageUrl;
            info.mUrl = tempShareContent.url;

            info.mImagePath = tempShareContent.imagePath;
            info.mImageBitmap = tempShareContent.imageBitmap;

            info.mMessageType = tempShareContent.shareType;

            newMap.put(entry.getKey(), info);
        }

        return newMap;
    }
}
