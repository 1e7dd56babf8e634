/*
 * Gates a feature behind runtime permissions. If nothing is missing, the callback fires at once.
 * Otherwise it shows an explanation dialog with only a confirm button. Confirming asks
 * PermissionsUtil to request the permissions; a denial then shows a non-cancelable alert offering
 * either to give up or to open settings. Every path ends in exactly one OnPermissionGranted call,
 * and each call is null-checked.
 */
package com.milavan.netcom.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

public class PermissionChecker {

    /**
     * explanation is the text shown in the dialog. The Activity hosts both dialogs and the permission
     * request.
     */
    public static void handlePermission(Activity context, String explanation, String[] permission, OnPermissionGranted onPermissionGranted) {

        List<String> needCheckPermission = PermissionsUtil.hasPermissionForResult(context, permission);

        // A null or empty list is treated the same as every permission already being held.
        if (needCheckPermission == null || needCheckPermission.size() == 0) {
            if (onPermissionGranted != null) {
                onPermissionGranted.hasPermissionGranted();
            }
        } else {
            // Logs every requested permission, not only the missing ones.
            for (String item : permission) {
                Log.e("CheckPerm", "ccc ===> " + item);
            }
            PermissionDialog dialog = new PermissionDialog(context);
            dialog.setContent(explanation);
            // With the cancel button hidden, confirm is the only button path. onCancel below would
            // report the whole requested array as denied.
            dialog.setCancelVisible(false);
            dialog.setOnClickListener(new PermissionDialog.OnClickListener() {
                @Override
                public void onConfirm() {
                    PermissionsUtil.checkAppPermissions(context, permission, false, new PermissionsUtil.OnPermissionGrantedListener() {
                        @Override
                        public void permissionGranted(String[] grantedPermissions) {
                            if (onPermissionGranted != null) {
                                onPermissionGranted.hasPermissionGranted();
                            }
                        }

                        @Override
                        public void permissionDenied(String[] deniedPermissions) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("提醒");
                            builder.setMessage("缺少必要权限，可能会导致某些功能无法运行，请打开所需权限");

                            // Declining shows a toast and reports only the permissions that were
                            // actually denied.
                            builder.setNegativeButton("拒绝授权", (dialog, which) -> {
                                Toast.makeText(context, "已经拒绝授权，该功能将无法使用", Toast.LENGTH_LONG).show();
                                if (onPermissionGranted != null) {
                                    onPermissionGranted.permissionDenied(deniedPermissions);
                                }
                            });
                            // onSettingBack fires as soon as gotoSetting returns, inside the same
                            // click handler.
                            builder.setPositiveButton("去设置", (dialog, which) -> {
                                PermissionsUtil.gotoSetting(context);
                                if (onPermissionGranted != null) {
                                    onPermissionGranted.onSettingBack();
                                }
                            });
                            // Not cancelable, so the user must choose a button, and one of the two
                            // callbacks always fires.
                            builder.setCancelable(false);
                            builder.show();
                        }
                    });
                }

                @Override
                public void onCancel() {
                    if (onPermissionGranted != null) {
                        onPermissionGranted.permissionDenied(permission);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Shows the same reminder alert with a caller-supplied message. The negative button only
     * closes it without notifying anyone; the positive button opens settings.
     */
    public void showMissingPermissionDialog(Context context, String message, @NonNull String[] permissions, @NonNull int[] grantResults) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提醒");
        builder.setMessage(message);

        builder.setNegativeButton("拒绝授权", (dialog, which) -> {
        });

        builder.setPositiveButton("去设置", (dialog, which) -> PermissionsUtil.gotoSetting(context));
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Exactly one of these is called per handlePermission call that reaches an outcome.
     */
    public interface OnPermissionGranted {
        void hasPermissionGranted();

        void permissionDenied(String[] permission);

        void onSettingBack();
    }
}
