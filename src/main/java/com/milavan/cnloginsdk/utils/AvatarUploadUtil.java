/*
 * Drives an avatar change from menu to server. setAvatar shows a bottom menu; each choice checks
 * its permission, then starts the camera or the gallery with a public request code, so the picture
 * result comes back to the activity under that code. Uploading is two requests: the file goes up
 * first, and the name returned is then sent to updateAvatar. Progress and outcome reach the page
 * as empty messages on the AvatarParam's handler, a toast on failure and, when a web page started
 * the change, a WVResult to its callback.
 */
package com.milavan.cnloginsdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.view.View;

import com.ali.user.mobile.ui.widget.MenuItem;
import com.ali.user.mobile.ui.widget.MenuItemOnClickListener;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.AvatarParam;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.MtopCNRequest;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.callback.CNUploadProgessCallBack;
import com.milavan.cnloginsdk.ui.fragment.UpdateAvatarBottomMenuFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** Avatar change for the account screens: a photo from the camera or the album is uploaded, then set as the avatar. */
public class AvatarUploadUtil {
    /**
     * The same codes are used as permission request codes in withPermission, so one code marks
     * both the permission answer and the later picture result for a source.
     */
    public static final int CAMERA_REQUEST_CODE = 100;
    public static final int GALLERY_REQUEST_CODE = 101;
    /**
     * Sent as empty messages to the AvatarParam's handler: show before an upload, close after each
     * outcome, update only after a successful avatar change.
     */
    private static final int UPDATE_PAGE_VIEW_CODE = 1004;
    private static final int DIALOG_SHOW_CODE = 1005;
    private static final int DIALOG_CLOSE_CODE = 1006;

    /** Offers the camera and the album in a bottom menu. */
    public static void setAvatar(final AvatarParam avatarParam) {
        UpdateAvatarBottomMenuFragment menu = new UpdateAvatarBottomMenuFragment();
        menu.setAvatarParam(avatarParam);
        List<MenuItem> items = new ArrayList<>();
        MenuItem camera = new MenuItem();
        camera.setText("拍照");
        // Tapping an item only runs withPermission; when the permission must be asked for, nothing
        // more happens here.
        camera.setMenuItemOnClickListener(new MenuItemOnClickListener(menu, camera) {
            @Override
            public void onClickMenuItem(View view, MenuItem menuItem) {
                withPermission(avatarParam, Manifest.permission.CAMERA, CAMERA_REQUEST_CODE);
            }
        });
        MenuItem album = new MenuItem();
        album.setText("从相册选择");
        album.setMenuItemOnClickListener(new MenuItemOnClickListener(menu, album) {
            @Override
            public void onClickMenuItem(View view, MenuItem menuItem) {
                withPermission(avatarParam, Manifest.permission.READ_EXTERNAL_STORAGE, GALLERY_REQUEST_CODE);
            }
        });
        items.add(camera);
        items.add(album);
        menu.setMenuItems(items);
        menu.show(avatarParam.getmFragmentManager(), avatarParam.getTag());
    }

    /** Runs the step when the permission is held; else asks for it (the screen goes on in onRequestPermissionsResult). */
    private static void withPermission(AvatarParam avatarParam, String permission, int requestCode) {
        Activity activity = avatarParam.getActivity();
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            takePhoto(avatarParam);
        } else {
            choosePhoto(avatarParam);
        }
    }

    public static void takePhoto(AvatarParam avatarParam) {
        Activity activity = avatarParam.getActivity();
        // The millisecond name gives each capture a new file in the app's private files dir. Its
        // path and Uri are stored in avatarParam because the camera writes to that Uri, and
        // uploadFile(AvatarParam) later reads the stored path.
        File file = new File(activity.getFilesDir(), System.currentTimeMillis() + ".jpg");
        // the camera app writes through the app's FileProvider: a file:// Uri is refused since Android 7
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".interactProvider", file);
        avatarParam.setMTempPhotoPath(file.getAbsolutePath());
        avatarParam.setImageUri(uri);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    public static void choosePhoto(AvatarParam avatarParam) {
        // ACTION_PICK on the external images content Uri opens a picker; the chosen image returns
        // to the activity under GALLERY_REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        avatarParam.getActivity().startActivityForResult(intent, GALLERY_REQUEST_CODE);
    }

    /** Uploads the camera photo. */
    public static void uploadFile(AvatarParam avatarParam) {
        // Relies on takePhoto having run on this avatarParam, since that call stored the path read
        // here.
        upload(avatarParam.getMTempPhotoPath(), avatarParam);
    }

    /** Uploads the picked image (copied to the cache first). */
    public static void uploadFile(Uri imageUri, AvatarParam avatarParam) {
        Activity activity = avatarParam.getActivity();
        // The picked content Uri need not be a file path, so its bytes are copied into a cache
        // file that the upload can read by path.
        File copy = new File(activity.getCacheDir(), System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = activity.getContentResolver().openInputStream(imageUri);
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop; each pass writes
                // only the n bytes actually read.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (Exception e) {
            // On any failure, such as a null stream or an I/O error, the message is toasted and
            // nothing is uploaded or reported to the web page; a null message shows no toast
            // because ToastUtil.show skips empty text.
            ToastUtil.Show2UI(activity, e.getMessage());
            return;
        }
        upload(copy.getAbsolutePath(), avatarParam);
    }

    private static void upload(String path, final AvatarParam avatarParam) {
        // Session id and app key are read once and passed to both requests, so the upload and the
        // avatar update use the same values.
        final String sid = CNSessionManager.getInstance().getCnSid();
        final String appKey = CNSessionManager.getInstance().getAppKey();
        // Show is sent before the upload; every callback below sends close, so each show is
        // matched by a close.
        avatarParam.getmMsgHandler().sendEmptyMessage(DIALOG_SHOW_CODE);
        UploadFileUtil.upload(avatarParam.getActivity(), sid, appKey, path, new CNUploadProgessCallBack() {
            @Override
            public void onProgress(long currentSize, long totalSize) {
            }

            @Override
            public void onSuccess(String fileName) {
                // The name the upload returns, not the local path, is what the avatar update is
                // given.
                MtopCNRequest.updateAvatar(avatarParam, sid, appKey, fileName, new CNCommonCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean ok) {
                        avatarParam.getmMsgHandler().sendEmptyMessage(DIALOG_CLOSE_CODE);
                        avatarParam.getmMsgHandler().sendEmptyMessage(UPDATE_PAGE_VIEW_CODE);
                        // A result of false or null still closes the dialog and updates the page,
                        // but answers the web page through error with errorCode 0 and a null
                        // errorMsg.
                        answerPage(avatarParam, Boolean.TRUE.equals(ok), 0, null);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        // Both failure paths, upload or update, close the dialog, toast the
                        // message and pass its code on to the web page.
                        avatarParam.getmMsgHandler().sendEmptyMessage(DIALOG_CLOSE_CODE);
                        ToastUtil.Show2UI(avatarParam.getActivity(), errorMessage);
                        answerPage(avatarParam, false, errorCode, errorMessage);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                avatarParam.getmMsgHandler().sendEmptyMessage(DIALOG_CLOSE_CODE);
                ToastUtil.Show2UI(avatarParam.getActivity(), errorMessage);
                answerPage(avatarParam, false, errorCode, errorMessage);
            }
        });
    }

    /** Hands the avatar change's result to the page that asked for it (UpdateAvatarActivity.callBack), if one did. */
    private static void answerPage(AvatarParam avatarParam, boolean success, int errorCode, String errorMessage) {
        // Only a change that carries a callback context gets an answer; for other callers this
        // returns at once.
        WVCallBackContext page = avatarParam.getwVCallBackContext();
        if (page == null) {
            return;
        }
        // The result is built as HY_SUCCESS in both cases; the success flag and the choice of
        // success or error tell the page the outcome, with code and message added on failure.
        WVResult result = new WVResult("HY_SUCCESS");
        result.addData("success", success);
        if (success) {
            page.success(result);
        } else {
            result.addData("errorCode", errorCode);
            result.addData("errorMsg", errorMessage);
            page.error(result);
        }
    }
}
