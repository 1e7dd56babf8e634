/*
 * Reads the permission array, listener key, tip flag and tip text from the Intent extras
 * "permission", "key", "showTip" and "tip". If the permissions are already held, it reports
 * success without asking. Otherwise it asks the system, and the result leads to granted, the tip
 * dialog or denied. Every path that has permissions calls the listener registered under the key at
 * most once, then finishes.
 */
package com.milavan.netcom.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * 运行时权限申请页：向系统申请PermissionsUtil传来的权限，把结果交给按key登记的监听者后关闭。
 * 被拒绝且要求提示时，先弹出提示框，可去系统设置页开启权限。
 */
public class PermissionActivity extends Activity {

    private static final int REQUEST_CODE = 64;

    private String[] mPermissions;
    private String mKey;
    private boolean mShowTip;
    private PermissionsUtil.TipInfo mTipInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissions = getIntent().getStringArrayExtra("permission");
        mKey = getIntent().getStringExtra("key");
        mShowTip = getIntent().getBooleanExtra("showTip", false);
        mTipInfo = (PermissionsUtil.TipInfo) getIntent().getSerializableExtra("tip");
        // With no permissions the page closes and no listener is told anything.
        if (mPermissions == null || mPermissions.length == 0) {
            finish();
            return;
        }
        // Skips the system prompt when every permission is already held.
        if (PermissionsUtil.hasPermission(this, mPermissions)) {
            onGranted();
        } else {
            requestPermissions(mPermissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for any other request code are ignored, and the page stays open.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        if (PermissionsUtil.isGranted(grantResults)) {
            onGranted();
        } else if (mShowTip) {
            showTip();
        } else {
            onDenied();
        }
    }

    private void showTip() {
        PermissionsUtil.TipInfo tip = mTipInfo;
        // Each text falls back to a built-in Chinese default when the tip is missing or that field
        // is empty.
        String title = tip != null && !TextUtils.isEmpty(tip.title) ? tip.title : "权限申请";
        String content = tip != null && !TextUtils.isEmpty(tip.content) ? tip.content : "缺少必要的权限，请在设置中开启";
        String cancel = tip != null && !TextUtils.isEmpty(tip.cancel) ? tip.cancel : "取消";
        String ensure = tip != null && !TextUtils.isEmpty(tip.ensure) ? tip.ensure : "去设置";
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setNegativeButton(cancel, (dialog, which) -> onDenied())
                .setPositiveButton(ensure, (dialog, which) -> {
                    // Opens the system settings and reports denied straight away. A permission
                    // granted later in settings is not reported to this listener.
                    PermissionsUtil.gotoSetting(PermissionActivity.this);
                    onDenied();
                })
                .show();
    }

    private void onGranted() {
        // If no listener is registered under the key, the result is dropped and the page still
        // finishes.
        PermissionListener listener = PermissionsUtil.fetchListener(mKey);
        if (listener != null) {
            listener.permissionGranted(mPermissions);
        }
        finish();
    }

    private void onDenied() {
        PermissionListener listener = PermissionsUtil.fetchListener(mKey);
        if (listener != null) {
            listener.permissionDenied(mPermissions);
        }
        finish();
    }
}
