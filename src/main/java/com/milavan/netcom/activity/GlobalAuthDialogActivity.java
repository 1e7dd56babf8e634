/*
 * Shows the app's startup authorization dialog and reports its outcome. onCreate builds the dialog
 * text from string resources and shows it through AuthorizePermissionUtil. On acceptance it saves
 * HAS_AUTHORIZE_ALERT and fires the static sOnPermissionGrantedListener once. On refusal it
 * signals a forced quit and exits the process. Every path ends by finishing this activity and
 * clearing the listener, so a listener set before launch gets at most one callback.
 */
package com.milavan.netcom.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.milavan.commonlibrary.utils.SystemUtil;
import com.milavan.netcom.event.AfterPermissionEvent;
import com.milavan.netcom.permission.PermissionDialog;
import com.milavan.netcom.permission.PermissionsUtil;
import com.milavan.netcom.toast.NetcomToast;
import com.milavan.netcom.utils.AuthorizePermissionUtil;
import com.milavan.netcom.utils.SharedPreUtils;
import com.milavan.station.netcom.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class GlobalAuthDialogActivity extends AppCompatActivity {

    /**
     * Runtime permissions that handlePermission checks and requests.
     */
    private final static String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Static, so it outlives any one instance; every exit path nulls it, which also stops it from
     * holding a reference to whoever set it.
     */
    public static OnPermissionGrantedListener sOnPermissionGrantedListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String title = getResources().getString(R.string.authorize_title);
            String content = getResources().getString(R.string.authorize_content_1) +
                    getResources().getString(R.string.authorize_content_2) +
                    getResources().getString(R.string.authorize_content_3);

            AuthorizePermissionUtil.setTitleAndContent(title, content);
            AuthorizePermissionUtil.showAuthenticationDialog(this, (granted) -> {
                if (granted) {
                    // Remembered so SplashActivity skips straight to push registration and login
                    // on later starts.
                    SharedPreUtils.getInstance(getApplicationContext()).saveStorage("HAS_AUTHORIZE_ALERT", true);
                    hasPermissionGranted();
                } else {
                    // Tells AfterPermissionEvent subscribers to force-quit before the process
                    // exits.
                    EventBus.getDefault().post(new AfterPermissionEvent(true));
                    finish();
                    SystemUtil.exit();
                    sOnPermissionGrantedListener = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            sOnPermissionGrantedListener = null;
        }
    }

    private void handlePermission() {
        // A null or empty list means every permission is already held.
        final List<String> deniedPermissions = PermissionsUtil.hasPermissionForResult(GlobalAuthDialogActivity.this, permissions);
        if (null == deniedPermissions || deniedPermissions.size() == 0) {// 授权申请已经通过
            hasPermissionGranted();
        } else {
            for (String dp : permissions) {
                Log.e("CheckPerm", "ccc ===> " + dp);
            }

            PermissionDialog pd = new PermissionDialog(GlobalAuthDialogActivity.this);
            pd.setContent("为了您正常使用驿网通，需要以下权限：SD卡写入权限（用于图片上传、下载以及设备信息的临时存储）");
            pd.setOnClickListener(new PermissionDialog.OnClickListener() {
                @Override
                public void onConfirm() {
                    PermissionsUtil.checkAppPermissions(GlobalAuthDialogActivity.this,
                            permissions, false, new PermissionsUtil.OnPermissionGrantedListener() {
                                @Override
                                public void permissionGranted(String[] permissions) {
                                    hasPermissionGranted();
                                }

                                @Override
                                public void permissionDenied(String[] permissions) {
                                    for (String dp : permissions) {
                                        Log.e("CheckPerm", "bbb ===> " + dp);
                                    }
                                    NetcomToast.show("您拒绝了驿网通必要的权限，部分功能可能将无法使用");
                                    hasPermissionGranted();
                                }
                            });
                }

                @Override
                public void onCancel() {
                    NetcomToast.show("您拒绝了驿网通必要的权限，部分功能可能将无法使用");
                    hasPermissionGranted();
                }
            });
            pd.show();
        }
    }

    /**
     * Fires and clears the listener before finish; overridePendingTransition(0, 0) right after
     * finish suppresses the closing animation.
     */
    private void hasPermissionGranted() {
        if (null != sOnPermissionGrantedListener) {
            sOnPermissionGrantedListener.onGranted();
            sOnPermissionGrantedListener = null;
        }
        finish();
        overridePendingTransition(0, 0);
    }

    public interface OnPermissionGrantedListener {
        void onGranted();
    }

}
