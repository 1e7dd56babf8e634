/*
 * Shows the signed-in user's profile (avatar, name, gender, login id and certificate number) and a
 * list of their companies, and lets the user change nickname and avatar or open a company's
 * details. Data comes from the CNSessionManager cache when caching is on and full info is present,
 * and from CNSDKConfig.doCnFullInfo otherwise. Either way it is copied into mCnUserInfo and
 * mCnCompanyLists, and the views are redrawn by codes posted to mMsgHandler. Avatar changes run
 * through AvatarUploadUtil with the avatarParam field, which the permission and activity-result
 * callbacks reuse.
 */
package com.milavan.cnloginsdk.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.ui.widget.CircleImageView;
import com.milavan.cnloginsdk.CNLoginManager;
import com.milavan.cnloginsdk.R;
import com.milavan.cnlogin.biz.init.broadcast.CNLoginAction;
import com.milavan.cnloginsdk.broadcast.CNLoginBroadcastHelper;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.MtopCNRequest;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.callback.CustomItemView;
import com.milavan.cnloginsdk.network.responseData.CnAvatarUrl;
import com.milavan.cnloginsdk.network.responseData.CnCompanyInfo;
import com.milavan.cnloginsdk.network.responseData.CnFullInfo;
import com.milavan.cnloginsdk.network.responseData.CnUserInfo;
import com.milavan.cnloginsdk.ui.adapter.CompanyListAdapter;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.AvatarParam;
import com.milavan.cnloginsdk.utils.AvatarUploadUtil;
import com.milavan.cnloginsdk.utils.SharePreUtil;
import com.milavan.cnloginsdk.utils.SimpleImageLoader;
import com.milavan.cnloginsdk.utils.ToastUtil;
import com.taobao.login4android.Login;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mtopsdk.common.util.TBSdkLog;

public class UserInfoActivity extends BaseActivity implements CustomItemView {
    private static final String TAG = "CnLoginSDK.UserInfoActivity";

    /**
     * Request codes are matched in both onRequestPermissionsResult and onActivityResult, so each
     * one stands for the camera or gallery path in either callback.
     */
    public static final int CAMERA_REQUEST_CODE = 100;
    public static final int GALLERY_REQUEST_CODE = 101;

    /**
     * Message codes for mMsgHandler: 1002 redraws the profile views, 1003 rebuilds the company
     * list, 1004 refetches full info, 1005 shows the upload progress dialog and 1006 dismisses the
     * progress dialog.
     */
    public static final int UPDATE_USERINFO_VIEW_CODE = 1002;

    public static final int UPDATE_COMPANYLIST_VIEW_CODE = 1003;

    public static final int UPDATE_PAGE_VIEW_CODE = 1004;

    public static final int DIALOG_SHOW_CODE = 1005;
    public static final int DIALOG_CLOSE_CODE = 1006;

    protected CircleImageView mUserAvatar;
    protected TextView mUserName;
    protected TextView mUserGender;
    protected TextView mUserNick;
    protected TextView mUserID;
    protected ListView mListView;
    protected CompanyListAdapter mListAdapter;
    /**
     * Copied from the server's canModifyNick value; it gates the nick row's click and the showing
     * of its arrow.
     */
    private boolean mCanModifyNick = false;
    protected RelativeLayout mModifyNickBtn;
    protected RelativeLayout mAvatatBtn;
    protected TextView mUserInfoTag;

    /**
     * Working copy of the company list. It is refilled from the session on each load and pruned in
     * place by the filter in companyListView.
     */
    protected List<CnCompanyInfo> mCnCompanyLists = new ArrayList<CnCompanyInfo>();

    protected CnUserInfo mCnUserInfo;

    /**
     * Set when the nick-change flow is launched, so that onRestart reloads data once on return.
     */
    protected boolean isCanModifyFlag = false;

    protected MsgHandler mMsgHandler;

    /**
     * Employee id seen at the last load. After each full-info fetch it is compared with the
     * session's id to detect a company switch.
     */
    protected Long mEmployeeId = null;
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //注册receiver
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action string is matched to a CNLoginAction constant by name. Only a
                // correct-name success reloads full info; every other action is ignored.
                CNLoginAction action = CNLoginAction.valueOf(intent.getAction());
                switch (action) {
                    case CN_NOTIFY_CORRECT_NAME_SUCCESS:
                        // 认证成功后, 刷新 fullinfo
                        doCnFullInfo();
                        break;
                    default:
                }
            }
        };
        CNLoginBroadcastHelper.registerLoginReceiver(this, broadcastReceiver);

        // Read once here and captured by the handler for the upload progress dialog.
        final String uploadLoading = getResources().getString(R.string.cnloginsdk_upload_avatar);

        // Created ahead of super.onCreate, so it is already set if initViews, and through it
        // initDatas (which posts to this handler), runs during the base class's setup.
        mMsgHandler = new MsgHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                // 获取activity实例, 避免内存泄漏
                if (getActivity() == null) {
                    return;
                }
                // The doCnFullInfo callbacks post these codes instead of touching the views
                // directly.
                switch (msg.what) {
                    case UPDATE_USERINFO_VIEW_CODE:
                        userInfoView();
                        break;
                    case UPDATE_COMPANYLIST_VIEW_CODE:
                        companyListView();
                        break;
                    case UPDATE_PAGE_VIEW_CODE:
                        doCnFullInfo();
                        break;
                    case DIALOG_SHOW_CODE:
                        showProgress(uploadLoading);
                        break;
                    case DIALOG_CLOSE_CODE:
                        dismissProgressDialog();
                        break;
                    default:

                        break;
                }
            }
        };

        super.onCreate(savedInstanceState);

        //获取碎片管理器
        mFragmentManager = getSupportFragmentManager();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_activity_userinfo;
    }

    private FragmentManager mFragmentManager;

    private AvatarParam avatarParam;
    private AvatarUploadUtil avatarUploadUtil;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and the reset make a repeated onDestroy a no-op.
        if (null != broadcastReceiver) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    protected void initViews() {
        mUserAvatar = (CircleImageView) findViewById(R.id.cnloginsdk_userinfo_avatat);
        mUserName = (TextView) findViewById(R.id.cnloginsdk_userinfo_name);
        mUserGender = (TextView) findViewById(R.id.cnloginsdk_userinfo_gender);
        mUserNick = (TextView) findViewById(R.id.cnloginsdk_userinfo_nick);
        mUserID = (TextView) findViewById(R.id.cnloginsdk_userifno_ID);
        mListView = (ListView) findViewById(R.id.cnloginsdk_userinfo_companylist);
        mModifyNickBtn = (RelativeLayout) findViewById(R.id.cnloginsdk_userinfo_nick_container);
        mAvatatBtn = (RelativeLayout) findViewById(R.id.cnloginsdk_userinfo_avatat_container);
        mUserInfoTag = (TextView) findViewById(R.id.cnloginsdk_userinfo_tag);
        // Captured before initDatas runs, so the first fetch compares against the employee id the
        // screen opened with.
        mEmployeeId = CNSessionManager.getInstance().getCnEmployeeId();
        initDatas();
        initListeners();
        CNLoginManager.checkCorrectName(this);
    }

    @Override
    public void initDatas() {
        // The cache path needs caching enabled and full info already in the session. If only the
        // user info is cached, a network fetch runs instead. A null company list in the cache
        // leaves the previous list untouched.
        if (CNSDKConfig.getIsCache()) {
            mCnUserInfo = CNSessionManager.getInstance().getCnUserInfo();
            if (CNSessionManager.getInstance().getCnFullInfo() != null) {
                List<CnCompanyInfo> cnCompanyInfos = CNSessionManager.getInstance().getCnFullInfo().getCnCompanyInfos();
                if (cnCompanyInfos != null) {
                    mCnCompanyLists.clear();
                    mCnCompanyLists.addAll(cnCompanyInfos);
                }
                mMsgHandler.sendEmptyMessage(UPDATE_USERINFO_VIEW_CODE);
                mMsgHandler.sendEmptyMessage(UPDATE_COMPANYLIST_VIEW_CODE);
            } else {
                doCnFullInfo();
            }
        } else {
            doCnFullInfo();
        }
    }

    /**
     * Shows a loading dialog, then on success copies the user info and companies from the session
     * (not from the response object) and posts redraws. Example: the screen opened with employee 5
     * and the session now holds 7, so CN_NOTIFY_SWITCH_COMPANY is broadcast and mEmployeeId
     * becomes 7. A null on either side sends nothing but still records the new value.
     */
    private void doCnFullInfo() {
        // cn fullinfo
        showProgress(getResources().getString(R.string.cnloginsdk_loading));
        CNSDKConfig.doCnFullInfo(this, new CNCommonCallBack<CnFullInfo>() {
            @Override
            public void onSuccess(CnFullInfo response) {
                // The dialog is closed through the handler, in the same queue as the redraw
                // messages that follow.
                mMsgHandler.sendEmptyMessage(DIALOG_CLOSE_CODE);
                mCnUserInfo = CNSessionManager.getInstance().getCnUserInfo();
                if (CNSessionManager.getInstance().getCnFullInfo() != null) {
                    List<CnCompanyInfo> cnCompanyInfos = CNSessionManager.getInstance().getCnFullInfo().getCnCompanyInfos();
                    if (cnCompanyInfos != null) {
                        mCnCompanyLists.clear();
                        mCnCompanyLists.addAll(cnCompanyInfos);
                    }
                }
                mMsgHandler.sendEmptyMessage(UPDATE_USERINFO_VIEW_CODE);
                mMsgHandler.sendEmptyMessage(UPDATE_COMPANYLIST_VIEW_CODE);
                Long currentEmployeeId = CNSessionManager.getInstance().getCnEmployeeId();
                if (mEmployeeId != null && currentEmployeeId != null && mEmployeeId.longValue() != currentEmployeeId.longValue()) {
                    // 切换公司, 发送通知
                    Intent intent = new Intent(CNLoginAction.CN_NOTIFY_SWITCH_COMPANY.name());
                    LocalBroadcastManager.getInstance(UserInfoActivity.this.getApplicationContext()).sendBroadcast(intent);
                }
                mEmployeeId = currentEmployeeId; // 切换成功后, 本地记录切换后当前 employeeId
            }

            @Override
            public void onFailure(int error_code, String description) {
                mMsgHandler.sendEmptyMessage(DIALOG_CLOSE_CODE);
                // On failure the current views and lists are kept, and the server's description is
                // shown as a toast.
                ToastUtil.Show2UI(UserInfoActivity.this, description);
            }
        });
    }

    // 修改昵称返回后刷新数据
    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads only after the nick flow; other returns to this screen skip the fetch.
        if (isCanModifyFlag) {
            initDatas();
            isCanModifyFlag = false;
        }
    }

    /**
     * The avatar is refreshed even when mCnUserInfo is null. Each text is set only when its value
     * is non-null, so a missing value keeps the previous text. Gender 2 shows the woman string;
     * any other non-null code, such as 1 or 0, shows the man string.
     */
    private void userInfoView() {
        getAvatar();
        if (mCnUserInfo == null) {
            return;
        }
        if (mCnUserInfo.getName() != null) {
            mUserName.setText(mCnUserInfo.getName());
        }
        if (mCnUserInfo.getGender() != null) {
            String gender;
            if (mCnUserInfo.getGender() == 2) {
                gender = getResources().getString(R.string.cnloginsdk_woman);
            } else {
                gender = getResources().getString(R.string.cnloginsdk_man);
            }
            mUserGender.setText(gender);
        }
        if (mCnUserInfo.getLoginId() != null) {
            mUserNick.setText(mCnUserInfo.getLoginId());
        }
        if (mCnUserInfo.getCertNo() != null) {
            mUserID.setText(mCnUserInfo.getCertNo());
        }
        if (mCnUserInfo.getCanModifyNick() != null) {
            mCanModifyNick = mCnUserInfo.getCanModifyNick();
            if (mCanModifyNick) {
                findViewById(R.id.cnloginsdk_userinfo_nick_more).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Works in two steps. A non-empty cached URL from SharePreUtil is shown at once, then the
     * server is asked. The returned URL is displayed, and URL and file name are cached, only when
     * the file name differs from the stored one. Example: stored a.jpg and server b.jpg, so the
     * new image loads and b.jpg is saved; if the server says a.jpg, nothing happens. Failures are
     * ignored and leave the cached image.
     */
    private void getAvatar() {
        //查看缓存
        String avatarUrlCache = SharePreUtil.getAvatarUrl(this);
        if (avatarUrlCache != null) {
            TBSdkLog.d(TAG, "使用头像缓存");
            if (!TextUtils.isEmpty(avatarUrlCache)) {
                SimpleImageLoader.getInstance(getApplicationContext()).displayImage(avatarUrlCache, mUserAvatar);
            }

        }

        String sid = CNSessionManager.getInstance().getCnSid();
        String appKey = CNSessionManager.getInstance().getAppKey();
        // 头像显示
        MtopCNRequest.getAvatarUrl(getApplicationContext(), sid, appKey, new CNCommonCallBack<CnAvatarUrl>() {
            @Override
            public void onSuccess(CnAvatarUrl cnAvatarUrl) {
                if (cnAvatarUrl == null) {
                    return;
                }
                String avatarUrl = cnAvatarUrl.getAvatarUrl();
                TBSdkLog.d(TAG, "avatarUrl ==" + avatarUrl);
                TBSdkLog.d(TAG, "avatarFileName ==" + cnAvatarUrl.getAvatarFileName());
                TBSdkLog.d(TAG, "saveAvatarUrl ==" + SharePreUtil.getAvatarUrl(getApplicationContext()));
                TBSdkLog.d(TAG, "saveAvatarFileName ==" + SharePreUtil.getAvatarFileName(getApplicationContext()));

                // 判断文件名have changed
                if (!SharePreUtil.getAvatarFileName(getApplicationContext()).equals(cnAvatarUrl.getAvatarFileName())) {
                    TBSdkLog.d(TAG, "使用更新头像url");
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        SimpleImageLoader.getInstance(getApplicationContext()).displayImage(avatarUrl, mUserAvatar);
                    }
                    //保存缓存
                    TBSdkLog.d(TAG, "保存头像缓存信息");
                    SharePreUtil.saveAvatarUrl(getApplicationContext(), avatarUrl);
                    TBSdkLog.d(TAG, "保存头像文件名" + cnAvatarUrl.getAvatarFileName());
                    SharePreUtil.saveAvatarFileName(getApplicationContext(), cnAvatarUrl.getAvatarFileName());
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
            }
        });
    }

    /**
     * Rebuilds the company list view from mCnCompanyLists. With no companies the header tag is
     * hidden and the list's own visibility is left as it was.
     */
    private void companyListView() {
        if (mCnCompanyLists == null || mCnCompanyLists.size() == 0) {
            mUserInfoTag.setVisibility(View.INVISIBLE);
            return;
        }
        //过滤列表
        if (CNSDKConfig.getFilter() != null && CNSDKConfig.getFilter().length != 0) {
            Iterator iterator = mCnCompanyLists.iterator();
            while (iterator.hasNext()) {
                CnCompanyInfo item = (CnCompanyInfo) iterator.next();
                String[] filter = CNSDKConfig.getFilter();
                for (int i = 0; i < filter.length; i++) {
                    if (filter[i].equals(item.getCpCode())) {
                        iterator.remove();
                    }
                }
            }
        }
        if (mCnCompanyLists.size() == 0) {
            //列表为空 头部不显示
            mUserInfoTag.setVisibility(View.INVISIBLE);
            return;
        }
        mListView.setVisibility(View.VISIBLE);
        // The adapter comes from the overridable getCompanyListAdapter and gets this activity as
        // its CustomItemView.
        mListAdapter = getCompanyListAdapter(getApplicationContext(), mCnCompanyLists, this);
        mListView.setAdapter(mListAdapter);
        // Sets the list height to fit every row. Each row is measured unconstrained and the
        // heights are summed, plus one divider between each pair. Example: three rows of 120px
        // with a 2px divider give 360 + 2*2 = 364px. Rows that are null or throw while measuring
        // add nothing.
        int totalHeight = 0;
        for (int i = 0; i < mListAdapter.getCount(); i++) {
            View listItem = mListAdapter.getView(i, null, mListView);
            if(listItem == null) {
                continue;
            }
            try {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            } catch (Exception e) {
                continue;
            }
        }
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        // Math.max keeps the divider term at zero for an empty adapter instead of letting it go
        // negative.
        params.height = totalHeight + (mListView.getDividerHeight() * Math.max(0, mListAdapter.getCount() - 1));
        mListView.setLayoutParams(params);
    }

    /**
     * Empty CustomItemView callback: rows get no extra customisation here unless a subclass
     * overrides it.
     */
    @Override
    public void getView(int position, View convertView, ViewGroup parent) {
    }

    /**
     * Hook for subclasses to supply their own adapter over the same list.
     */
    protected CompanyListAdapter getCompanyListAdapter(Context appContext, List<CnCompanyInfo> cnCompanyLists,
                                                       CustomItemView customItemView) {
        return new CompanyListAdapter(appContext, cnCompanyLists, customItemView);
    }

    private void initListeners() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen can be replaced through the UI class map key CompanyDetail.
                // The chosen company is handed over through CNSDKConfig rather than intent extras.
                // Request code 0 makes onActivityResult refetch full info on RESULT_OK.
                Class uiClass = CompanyDetailActivity.class;
                if (CNSDKConfig.getUIClassMap() != null && CNSDKConfig.getUIClassMap().get("CompanyDetail") != null) {
                    uiClass = (Class) CNSDKConfig.getUIClassMap().get("CompanyDetail");
                }
                Intent intent = new Intent(UserInfoActivity.this, uiClass);
                CNSDKConfig.setCnCompanyInfo(mCnCompanyLists.get(position));
                UserInfoActivity.this.startActivityForResult(intent, 0);
            }
        });

        mModifyNickBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing unless the server allowed nickname changes. The flag makes
                // onRestart reload the new nick.
                if (mCanModifyNick) {
                    isCanModifyFlag = true;
                    Login.navByScene(UserInfoActivity.this, "changeNick", 21);
                }
            }
        });

        mAvatatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh AvatarParam is built on each click and kept in the field, because the
                // permission and activity-result callbacks need the same activity, handler and
                // fragment manager after the picker returns.
                avatarParam = new AvatarParam();
                avatarParam.setTag(TAG);
                avatarParam.setActivity(UserInfoActivity.this);
                avatarParam.setmMsgHandler(mMsgHandler);
                avatarParam.setResources(getResources());
                avatarParam.setmFragmentManager(mFragmentManager);
                avatarUploadUtil = new AvatarUploadUtil();
                AvatarUploadUtil.setAvatar(avatarParam);
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked. A grant continues into taking or choosing a
        // photo with the stored avatarParam; a denial shows a toast asking for the permission.
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AvatarUploadUtil.takePhoto(avatarParam);
            } else {
                Toast.makeText(this, getResources().getString(R.string.cnloginsdk_grant_camera_permission),
                        Toast.LENGTH_SHORT).show();
            }
        }

        if (requestCode == GALLERY_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AvatarUploadUtil.choosePhoto(avatarParam);
            } else {
                Toast.makeText(this, getResources().getString(R.string.cnloginsdk_grant_storage_permission),
                        Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TBSdkLog.d(TAG, "requestCode == " + requestCode);
        TBSdkLog.d(TAG, "resultCode == " + resultCode);

        // Only RESULT_OK acts. The camera path uploads from the temp photo path, the gallery path
        // uploads the picked Uri, and code 0 (company detail) posts a full-info reload. Cancelled
        // results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA_REQUEST_CODE:
                    if (avatarParam != null && avatarParam.getMTempPhotoPath() != null) {
                        AvatarUploadUtil.uploadFile(avatarParam);
                    }
                    break;
                case GALLERY_REQUEST_CODE:
                    Uri imageUri = data.getData();
                    if (imageUri != null && avatarParam != null) {
                        TBSdkLog.d(TAG, "imageUri == " + imageUri.toString());
                        AvatarUploadUtil.uploadFile(imageUri, avatarParam);
                    }
                    break;
                case 0:
                    // 公司详情返回后刷新页面
                    mMsgHandler.sendEmptyMessage(UPDATE_PAGE_VIEW_CODE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the live list, not a copy, so callers see the filtering and refills.
     */
    public List<CnCompanyInfo> getCnCompanyInfo() {
        return mCnCompanyLists;
    }

    /**
     * Does nothing until companyListView has created the adapter.
     */
    protected void notifyData() {
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }
}
