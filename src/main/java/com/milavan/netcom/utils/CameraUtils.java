/*
 * Launches the system camera so that it writes a photo into a given file. openPicCapture turns the
 * file or path into a URI with getUriForFile. takePicture then asks for the CAMERA permission
 * through PermissionChecker and, once it is granted, starts the capture activity, so the result
 * arrives in the activity's onActivityResult under requestCode. An exception thrown while building
 * the URI or calling takePicture is logged and shown as a toast.
 */
package com.milavan.netcom.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.milavan.netcom.permission.PermissionChecker;
import com.milavan.station.foundation.toast.ToastUtil;

import java.io.File;

/*
 * 拍照帮助类
 */
public class CameraUtils {

    /**
     * This path variant differs from the File overload only in building the File from the string.
     */
    public static void openPicCapture(Activity activity, String path, int requestCode) {
        try {
            File file = new File(path);
            Uri uri = getUriForFile(activity, file);
            takePicture(activity, uri, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(activity, "启动相机失败，请检查设备是否可以正常使用相机功能");
        }
    }

    public static void openPicCapture(Activity activity, File file, int requestCode) {
        try {
            Uri uri = getUriForFile(activity, file);
            takePicture(activity, uri, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(activity, "启动相机失败，请检查设备是否可以正常使用相机功能");
        }
    }

    public static void takePicture(final Activity activity, final Uri imageUri, final int requestCode) {
        PermissionChecker.handlePermission(activity, "请授权驿网通使用相机权限，以便您能完成图片上传", new String[]{
                        Manifest.permission.CAMERA},
                new PermissionChecker.OnPermissionGranted() {
                    @Override
                    public void hasPermissionGranted() {

                        Intent cameraIntent = new Intent();
                        // The read-grant flag is added only on N and later. This matches
                        // getUriForFile, which returns a FileProvider content URI there and a
                        // plain file URI below.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);//启动系统相机
                        // EXTRA_OUTPUT makes the camera save the full image to imageUri instead of
                        // returning a thumbnail in the result.
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        activity.startActivityForResult(cameraIntent, requestCode);
                    }

                    @Override
                    public void permissionDenied(String[] permissions) {
                        // On denial only a toast is shown, and no activity result with requestCode
                        // follows.
                        ToastUtil.show(activity, "您禁止了系统相机授权");
                    }

                    @Override
                    public void onSettingBack() {
                    }
                });

    }

    private static Uri getUriForFile(Context context, File file) {
        Uri fileUri = null;
        // From N on, the URI is built through the FileProvider registered under this authority.
        // The authority must match the manifest declaration and cover the file's directory;
        // otherwise getUriForFile throws IllegalArgumentException and openPicCapture shows its
        // failure toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context.getApplicationContext()
                    , "com.milavan.station.netcom.interactProvider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

}
