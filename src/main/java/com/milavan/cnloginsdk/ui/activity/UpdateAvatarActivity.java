/*
 * Hosts the avatar change flow. onCreate builds an AvatarParam that carries this activity, its
 * message handler, resources, fragment manager and the static WVCallBackContext, then passes it to
 * AvatarUploadUtil.setAvatar. Permission results for the camera or gallery requests go on to take
 * or choose a photo with the same param. An OK activity result uploads the captured file or the
 * picked image URI, and any other result finishes the activity. Loading and finishing are driven
 * by messages sent to the handler.
 */
package com.milavan.cnloginsdk.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.milavan.cnloginsdk.CNLoginManager;
import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.network.callback.CustomItemView;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.AvatarParam;
import com.milavan.cnloginsdk.utils.AvatarUploadUtil;

import mtopsdk.common.util.TBSdkLog;

public class UpdateAvatarActivity extends BaseActivity implements CustomItemView {

    private static final String TAG = "CnLoginSDK.UpdateAvatarActivity";
    private Uri imageUri;
    /**
     * Built in onCreate and reused by every later AvatarUploadUtil call, so the permission and
     * result callbacks depend on onCreate having run.
     */
    private AvatarParam avatarParam;
    /**
     * Unregistered from the local broadcast manager and cleared in onDestroy when set.
     */
    private BroadcastReceiver broadcastReceiver;
    protected MsgHandler mMsgHandler;
    /**
     * When true, onRestart runs initDatas once and resets the flag.
     */
    protected boolean isCanModifyFlag = false;
    private FragmentManager mFragmentManager;
    /**
     * Static and read into avatarParam only in onCreate, so it must be set before this activity is
     * created.
     */
    public static WVCallBackContext callBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before the handler is built so the anonymous class can capture it as a final local.
        final String uploadLoading = getResources().getString(R.string.cnloginsdk_upload_avatar);
        mMsgHandler = new MsgHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                if (getActivity() == null) {
                    return;
                }
                // 1004 and 107 finish, 1005 shows the upload loading text and 1006 closes it; any
                // other code also finishes.
                switch (msg.what) {
                    case 1004:
                        finish();
                        break;
                    case 1005: // 显示上传loading
                        showProgress(uploadLoading);
                        break;
                    case 1006: // 关闭loading
                        dismissProgressDialog();
                        break;
                    case 107:
                        finish();
                        break;
                    default:
                        finish();
                        break;
                }

            }
        };
        // The base onCreate runs after the handler is assigned, and the fragment manager and param
        // are set up after it.
        super.onCreate(savedInstanceState);
        mFragmentManager = getSupportFragmentManager();
        avatarParam = new AvatarParam();
        avatarParam.setTag("CnLoginSDK.UpdateAvatarActivity");
        avatarParam.setActivity(this);
        avatarParam.setmMsgHandler(mMsgHandler);
        avatarParam.setResources(getResources());
        avatarParam.setmFragmentManager(mFragmentManager);
        avatarParam.setwVCallBackContext(callBack);
        AvatarUploadUtil.setAvatar(avatarParam);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_update_avatar_activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {

            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    protected void initViews() {
        // No views are looked up here; the only call is CNLoginManager.checkCorrectName.
        CNLoginManager.checkCorrectName(this);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (isCanModifyFlag) {
            initDatas();
            isCanModifyFlag = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both request codes are checked separately, and only the first grant result counts. A
        // grant resumes the pending action with avatarParam, and a denial shows a toast.
        if (requestCode == AvatarUploadUtil.CAMERA_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AvatarUploadUtil.takePhoto(avatarParam);
            } else {
                Toast.makeText(this, getResources().getString(R.string.cnloginsdk_grant_camera_permission), Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == AvatarUploadUtil.GALLERY_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AvatarUploadUtil.choosePhoto(avatarParam);
            } else {
                Toast.makeText(this, getResources().getString(R.string.cnloginsdk_grant_storage_permission), Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TBSdkLog.d(TAG, "requestCode == " + requestCode);
        TBSdkLog.d(TAG, "resultCode == " + resultCode);
        // Any non-OK result, such as a cancelled camera or picker, sends 1004 and so finishes the
        // activity.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case AvatarUploadUtil.CAMERA_REQUEST_CODE:
                    // The camera result uploads the temp photo path stored in avatarParam; the
                    // returned intent is not used.
                    if (null != avatarParam.getMTempPhotoPath())
                        AvatarUploadUtil.uploadFile(avatarParam);
                    break;
                case AvatarUploadUtil.GALLERY_REQUEST_CODE:
                    // The gallery result takes the picked image URI from the returned intent and
                    // uploads it only when it is non-null.
                    imageUri = data.getData();
                    if (imageUri != null) {
                        TBSdkLog.d(TAG, "imageUri == " + imageUri.toString());
                        AvatarUploadUtil.uploadFile(imageUri, avatarParam);
                    }
                    break;
            }
        }else {
            mMsgHandler.sendEmptyMessage(1004);
        }
    }

    @Override
    public void getView(int i, View view, ViewGroup viewGroup) {

    }
}
