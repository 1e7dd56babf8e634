/*
 * Lets the user pick a new avatar from the camera or the photo gallery, uploads the image, and
 * then applies the returned file URL to the account. onCreate builds one AvatarParam holding this
 * activity, its message handler, fragment manager, resources and the static callBack, then shows a
 * bottom menu through setAvatar. Each menu item checks runtime permissions and launches the camera
 * or the picker with startActivityForResult; onActivityResult then passes the result through
 * uploadFileWithCallback and baseUploadWithCallback, and a successful upload ends in updateAvatar.
 * The loading dialog and closing of the page are driven by messages posted to MsgHandler rather
 * than by direct calls. onCreate copies the static callBack into AvatarParam only once, so it has
 * to be assigned before this activity is created for the result to reach it.
 */
package com.milavan.cnlogin.biz.cnloginsdk.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback2;
import com.milavan.cnlogin.base.service.rpc.domain.ResponseResult;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;
import com.milavan.cnlogin.biz.R;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.CnMemberServices;
import com.milavan.cnlogin.biz.cnloginsdk.customer.x.domain.AvatarParam;
import com.milavan.cnlogin.biz.cnloginsdk.network.MtopCNRequest;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.network.callback.CNUploadProgessCallBack;
import com.milavan.cnlogin.biz.cnloginsdk.ui.widget.AlertDialogHelper;
import com.milavan.cnlogin.biz.cnloginsdk.ui.widget.UpdateAvatarBottomMenuDialog;
import com.milavan.cnlogin.biz.cnloginsdk.utils.FileUriUtils;
import com.milavan.cnlogin.biz.cnloginsdk.utils.UploadFileUtil;
import com.milavan.cnlogin.biz.common.base.BaseActivity;
import com.milavan.cnlogin.biz.common.util.PermissionUtils;
import com.milavan.cnlogin.biz.common.widget.indicator.util.ToastUtil;
import com.milavan.cnlogin.biz.common.widget.menu.MenuItem;
import com.milavan.cnlogin.biz.common.widget.menu.MenuItemOnClickListener;
import com.milavan.cnlogin.biz.init.broadcast.CNLoginAction;
import com.milavan.cnlogin.biz.init.broadcast.SendBroadcastHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UpdateAvatarActivity extends BaseActivity {
    private static final String TAG = "CnLoginSDK.UpdateAvatarActivity";
    private static final String KEY_TEMP_PHOTO_PATH = "mTempPhotoPath";

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to choose the
     * gallery path or the camera path.
     */
    public static final int CAMERA_REQUEST_CODE = 100;
    public static final int GALLERY_REQUEST_CODE = 101;
    /**
     * Permission request codes, matched in onRequestPermissionsResult to decide whether takePhoto
     * or choosePhoto runs after a grant.
     */
    public static final int PERMISSION_CAMERA_REQUEST_CODE = 201;
    public static final int PERMISSION_GALLERY_REQUEST_CODE = 202;
    /**
     * Values of Message.what handled by the handler built in onCreate; any other value also
     * finishes the activity, just like UPDATE_PAGE_VIEW_CODE.
     */
    public static final int DIALOG_SHOW_CODE = 1005;
    public static final int DIALOG_CLOSE_CODE = 1006;
    public static final int UPDATE_PAGE_VIEW_CODE = 1004;
    /**
     * Upload error code for which the server's own errorMessage is shown instead of the generic
     * failure text.
     */
    public static final int AVATAR_UPLOAD_DISABLE_CODE = 211006;
    /**
     * Error code that baseUploadWithCallback reports, with an empty message, when it is given a
     * null path.
     */
    public static final int AVATAR_ERROR_CODE = 311006;
    /**
     * Cleared in onRestart.
     */
    protected boolean isCanModifyFlag = false;

    /**
     * Holds the last gallery result; the camera path keeps its URI and file path in AvatarParam
     * instead.
     */
    private Uri imageUri;
    protected UpdateAvatarActivity.MsgHandler mMsgHandler;

    private FragmentManager mFragmentManager;

    private AvatarParam avatarParam;
    /**
     * Static so a caller can set it before starting this activity; onCreate copies it into
     * AvatarParam, and updateAvatar reports its result through that copy.
     */
    public static WVCallBackContext callBack;
    private BroadcastReceiver broadcastReceiver;

    protected void onCreate(Bundle savedInstanceState) {
        String uploadingText = ResourceUtil.getString(R.string.cnUserBiz_uploadAvataring);
        // Built before super.onCreate. Every message is ignored once the weakly held activity has
        // been collected, so late upload callbacks do nothing after that.
        mMsgHandler = new UpdateAvatarActivity.MsgHandler(this) {

            public void handleMessage(Message msg) {
                if (this.getActivity() != null) {
                    switch (msg.what) {
                        case DIALOG_SHOW_CODE:
                            UpdateAvatarActivity.this.showLoading();
                            break;
                        case DIALOG_CLOSE_CODE:
                            UpdateAvatarActivity.this.endLoading();
                            break;
                        case UPDATE_PAGE_VIEW_CODE:
                            UpdateAvatarActivity.this.finish();
                            break;
                        default:
                            UpdateAvatarActivity.this.finish();
                    }
                }

            }
        };
        super.onCreate(savedInstanceState);

        mFragmentManager = this.getSupportFragmentManager();

        // A single AvatarParam is shared by the menu, the permission callbacks and the upload
        // callbacks, so the temp path that takePhoto stores in it is read back in
        // onActivityResult. Setting the customer flag to true sends updateAvatar down the
        // CnMemberServices route.
        avatarParam = new AvatarParam();
        avatarParam.setCustomerFlag(true);
        avatarParam.setTag(TAG);
        avatarParam.setActivity(this);
        avatarParam.setmMsgHandler(mMsgHandler);
        avatarParam.setResources(this.getResources());
        avatarParam.setmFragmentManager(mFragmentManager);
        avatarParam.setwVCallBackContext(callBack);
        if (savedInstanceState != null) {
            avatarParam.setMTempPhotoPath(savedInstanceState.getString(KEY_TEMP_PHOTO_PATH));
        }
        // Shows the picker menu straight away; the rest of the flow continues from the menu item
        // clicks.
        setAvatar(avatarParam);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_update_avatar_activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (avatarParam != null) {
            outState.putString(KEY_TEMP_PHOTO_PATH, avatarParam.getMTempPhotoPath());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if a receiver was set, and clears the field so a repeated call does
        // nothing.
        if (this.broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
            this.broadcastReceiver = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.isCanModifyFlag) {
            this.isCanModifyFlag = false;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Camera permission result: every entry must be granted before takePhoto runs, and any
        // denial shows a toast and closes the page. An empty result array, which the system
        // returns when the request is interrupted, skips both branches and leaves the page open.
        if (PERMISSION_CAMERA_REQUEST_CODE == requestCode) {
            if (grantResults.length > 0) {
                boolean result = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        result = false;
                        break;
                    }
                }
                if (result) {
                    //获得了权限
                    takePhoto(avatarParam);
                } else {
                    //部分权限被禁止
                    String stortageString = ResourceUtil.getString(R.string.cnUserBiz_pms_storage_grant);
                    String cameraString = ResourceUtil.getString(R.string.cnUserBiz_pms_camera_grant);
                    // handlerCamera requests only CAMERA, so index 0 is the camera result. The
                    // storage text is chosen only when index 0 was granted but a later entry was
                    // not.
                    String toast = grantResults[0] != PackageManager.PERMISSION_GRANTED ? cameraString :
                            stortageString;
                    Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
                    finish();
                }
                return;
            }
        } else if (PERMISSION_GALLERY_REQUEST_CODE == requestCode) {
            if (grantResults.length > 0) {
                boolean result = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        result = false;
                        break;
                    }
                }
                if (result) {
                    //获得了权限
                    choosePhoto(avatarParam);
                } else {
                    //部分权限被禁止
                    Toast.makeText(this, ResourceUtil.getString(R.string.cnUserBiz_pms_storage_grant), Toast
                            .LENGTH_SHORT).show();
                    finish();
                }
            }
            // Unlike the camera branch, this branch also forwards the result to the superclass,
            // and it does so for an empty array as well.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogAdapter.d(TAG, "requestCode == " + requestCode);
        LogAdapter.d(TAG, "resultCode == " + resultCode);
        // Any result other than RESULT_OK, for example the user backing out of the camera or the
        // picker, closes the page through the handler.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GALLERY_REQUEST_CODE:
                    //直接从相册获取
                    imageUri = data.getData();
                    if (imageUri != null) {

                        LogAdapter.d(TAG, "imageUri == " + imageUri.toString());

                        // On success the callback hides the loading dialog, starts updateAvatar,
                        // which runs asynchronously, and then queues the page close. The avatar
                        // request can therefore still be running after finish() has been queued.
                        this.uploadFileWithCallback(imageUri, avatarParam, new CNUploadProgessCallBack() {
                            @Override
                            public void onSuccess(String fileUrl) {
                                LogAdapter.d(avatarParam.getTag(), "onSuccess:" + fileUrl);
                                avatarParam.getmMsgHandler().sendEmptyMessage(DIALOG_CLOSE_CODE);
                                if (fileUrl != null) {
                                    updateAvatar(fileUrl, avatarParam);
                                }
                                avatarParam.getmMsgHandler().sendEmptyMessage(UPDATE_PAGE_VIEW_CODE);
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage) {
                                LogAdapter.d(avatarParam.getTag(), "onFailure:" + errorMessage);
                                avatarParam.getmMsgHandler().sendEmptyMessage(DIALOG_CLOSE_CODE);
                                String promptMessage = ResourceUtil.getString(R.string.cnUserBiz_uploadAvatar_failed);
                                // Example: errorCode 211006 shows the server's errorMessage, and
                                // any other code shows the generic failure string. After a failure
                                // the page stays open.
                                promptMessage = (errorCode == AVATAR_UPLOAD_DISABLE_CODE) ? errorMessage :
                                        promptMessage;
                                ToastUtil.toast(promptMessage);
                            }

                            @Override
                            public void onProgress(long bytesWritten, long totalSize) {
                            }
                        });

                    }
                    break;
                // takePhoto stored this path in AvatarParam before it launched the camera, and the
                // camera writes the photo to that file because of EXTRA_OUTPUT.
                case CAMERA_REQUEST_CODE:
                    //拍照获取头像的

                    if (avatarParam.getMTempPhotoPath() != null) {
                        uploadFileWithCallback(avatarParam, new CNUploadProgessCallBack() {
                            @Override
                            public void onSuccess(String fileUrl) {
                                LogAdapter.d(avatarParam.getTag(), "onSuccess:" + fileUrl);
                                avatarParam.getmMsgHandler().sendEmptyMessage(DIALOG_CLOSE_CODE);
                                if (fileUrl != null) {
                                    updateAvatar(fileUrl, avatarParam);
                                }
                                avatarParam.getmMsgHandler().sendEmptyMessage(UPDATE_PAGE_VIEW_CODE);
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage) {
                                LogAdapter.d(avatarParam.getTag(), "onFailure:" + errorMessage);
                                avatarParam.getmMsgHandler().sendEmptyMessage(DIALOG_CLOSE_CODE);
                                String promptMessage = ResourceUtil.getString(R.string.cnUserBiz_uploadAvatar_failed);
                                promptMessage = (errorCode == AVATAR_UPLOAD_DISABLE_CODE) ? errorMessage :
                                        promptMessage;
                                ToastUtil.toast(promptMessage);
                            }

                            @Override
                            public void onProgress(long bytesWritten, long totalSize) {
                            }
                        });
                    }

                    break;
                // Request code 0 and any unlisted code are ignored, and the page stays open.
                case 0:
                    break;
            }
        } else {
            mMsgHandler.sendEmptyMessage(UPDATE_PAGE_VIEW_CODE);
        }
    }


    /**
     * Builds a two-item bottom sheet, "take photo" first and "choose from album" second. Both
     * items are bound to the same AvatarParam, and the sheet is shown with the param's fragment
     * manager and tag.
     */
    public void setAvatar(AvatarParam avatarParam) {
        String takephotoString = ResourceUtil.getString(R.string.cnUserBiz_takePhoto);
        String albumString = ResourceUtil.getString(R.string.cnUserBiz_chooseFromAlbum);
        UpdateAvatarBottomMenuDialog bottomMenu = new UpdateAvatarBottomMenuDialog();
        bottomMenu.setAvatarParam(avatarParam);

        List<MenuItem> items = new ArrayList<>();
        MenuItem takePhotoItem = new MenuItem();
        takePhotoItem.setText(takephotoString);
        takePhotoItem.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenu, takePhotoItem) {
            public void onClickMenuItem(View view, MenuItem menuItem) {
                handlerCamera(avatarParam);
            }
        });
        MenuItem albumItem = new MenuItem();
        albumItem.setText(albumString);
        albumItem.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenu, albumItem) {
            public void onClickMenuItem(View view, MenuItem menuItem) {
                handlerAlbum(avatarParam);
            }
        });

        items.add(takePhotoItem);
        items.add(albumItem);
        bottomMenu.setMenuItems(items);

        bottomMenu.show(avatarParam.getmFragmentManager(), avatarParam.getTag());
    }

    /**
     * 处理从相机获取
     */
    private void handlerCamera(final AvatarParam avatarParam) {
        // Only CAMERA is checked, because the photo is written into app-private storage through
        // EXTRA_OUTPUT. If the permission is missing, an explanation dialog is shown first, and
        // the system request is made only once that dialog is dismissed; the answer arrives in
        // onRequestPermissionsResult.
        final String[] permissions =
                new String[]{Manifest.permission.CAMERA};
        boolean isGrant = PermissionUtils.checkPermissions(this, permissions);
        if (isGrant) {
            //已经授权了，可以直接调用对应的方法。
            takePhoto(avatarParam);
        } else {
            //进行权限申请
            String cameraStringFormat = ResourceUtil.getString(R.string.cnUserBiz_pms_camera_check,
                    ResourceUtil.getString(R.string.app_name));
            AlertDialogHelper.showPmsAlert(this, cameraStringFormat, new AlertDialogHelper.DialogDismissCallback() {
                @Override
                public void doAfterDialogDismiss() {
                    ActivityCompat.requestPermissions(UpdateAvatarActivity.this, permissions, PERMISSION_CAMERA_REQUEST_CODE);
                }
            });
        }
    }

    /**
     * Builds a capture intent whose output is a new file in the app's files directory, named by
     * the current time in milliseconds, for example <filesDir>/123456789.jpg.
     */
    public void takePhoto(AvatarParam avatarParam) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // 让系统相机把原图写入指定文件
            String tempPhotoPath = avatarParam.getActivity().getFilesDir() + File.separator + System
                    .currentTimeMillis() + ".jpg";
            LogAdapter.d(avatarParam.getTag(), "mTempPhotoPath ==" + tempPhotoPath);
            File file = new File(tempPhotoPath);

            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //7.0 调用系统相机拍照不再允许使用Uri方式，应该用FileProvider
                uri = FileProvider.getUriForFile(avatarParam.getActivity(),
                        avatarParam.getActivity().getPackageName() + ".fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }

            // The path and URI are stored only after the URI has been created, so onActivityResult
            // finds a path only for a camera launch that got this far.
            avatarParam.setMTempPhotoPath(tempPhotoPath);//拍照图片地址
            avatarParam.setImageUri(uri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            avatarParam.getActivity().startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } catch (Exception e) {
            LogAdapter.e(avatarParam.getTag(), e.getMessage());
            avatarParam.getmMsgHandler().sendEmptyMessage(UPDATE_PAGE_VIEW_CODE);
        }
    }

    /**
     * Requests both read and write external storage in a single call; onRequestPermissionsResult
     * requires every one of them to be granted.
     */
    private void handlerAlbum(final AvatarParam avatarParam) {
        final String[] permissions =
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionUtils.checkPermissions(avatarParam.getActivity(), permissions)) {
            //已经授权了，可以直接调用对应的方法。
            choosePhoto(avatarParam);
        } else {
            //进行权限申请
            String storageStringFormat = ResourceUtil.getString(R.string.cnUserBiz_pms_storage_check,
                    ResourceUtil.getString(R.string.app_name));
            AlertDialogHelper.showPmsAlert(this, storageStringFormat, new
                    AlertDialogHelper.DialogDismissCallback() {
                        @Override
                        public void doAfterDialogDismiss() {
                            ActivityCompat.requestPermissions(UpdateAvatarActivity.this, permissions,
                                    PERMISSION_GALLERY_REQUEST_CODE);
                        }
                    });
        }
    }


    /**
     * Returns silently if AvatarParam holds no activity, so no picker is launched and the page
     * stays as it is.
     */
    public void choosePhoto(AvatarParam avatarParam) {
        Activity activity = avatarParam.getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The match query runs first, so a device with no gallery picker shows a fixed toast and
        // closes the page instead of throwing ActivityNotFoundException.
        if (activity.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).size() != 0) {
            //如果有能解析该intent的app
            avatarParam.getActivity().startActivityForResult(intent, GALLERY_REQUEST_CODE);
        } else {

            ToastUtil.toast("无法打开手机相册！");
            this.finish();
        }
    }


    /**
     * Gallery upload: resolves the content URI to a file path and decodes the file once, only to
     * confirm that it is a readable image. An empty path or an undecodable file shows a toast and
     * closes the page without ever calling the callback.
     */
    public void uploadFileWithCallback(Uri uri, AvatarParam avatarParam,
                                       CNUploadProgessCallBack fileUploadProgessCallBack) {
        String filePath = FileUriUtils.getFilePathByUri(avatarParam.getActivity(), uri);

        LogAdapter.e(avatarParam.getTag(), "filePath == " + filePath);
        if (!TextUtils.isEmpty(filePath)) {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap == null) {
                LogAdapter.e(avatarParam.getTag(), "bitmap is invalid,filePath == " + filePath);
                String uploadAvatarFailedString = ResourceUtil.getString(R.string.cnUserBiz_uploadFile_exception);
                Toast.makeText(avatarParam.getActivity(), uploadAvatarFailedString, Toast.LENGTH_LONG).show();
                avatarParam.getmMsgHandler().sendEmptyMessage(UPDATE_PAGE_VIEW_CODE);  //关闭界面
            } else {
                // The bitmap serves only as a validity check; recycling it frees its pixel memory,
                // and the upload is handed the path, not the bitmap.
                bitmap.recycle();
                baseUploadWithCallback(filePath, avatarParam, fileUploadProgessCallBack);
            }

        } else {
            String uploadAvatarFailedString = ResourceUtil.getString(R.string.cnUserBiz_uploadAvatar_failed);
            Toast.makeText(avatarParam.getActivity(), uploadAvatarFailedString, Toast.LENGTH_LONG).show();
            avatarParam.getmMsgHandler().sendEmptyMessage(UPDATE_PAGE_VIEW_CODE);  //关闭界面
        }
    }

    /**
     * Camera upload: takes the temp photo path saved by takePhoto and does not decode it first. A
     * null path shows a toast and closes the page.
     */
    public void uploadFileWithCallback(AvatarParam avatarParam,
                                       CNUploadProgessCallBack fileUploadProgessCallBack) {
        String filePath = avatarParam.getMTempPhotoPath();

        LogAdapter.d(avatarParam.getTag(), "filePath == " + filePath);
        if (filePath != null) {
            baseUploadWithCallback(filePath, avatarParam, fileUploadProgessCallBack);
        } else {
            LogAdapter.e(avatarParam.getTag(), "filePath == " + filePath);
            String uploadAvatarFailedString = ResourceUtil.getString(R.string.cnUserBiz_uploadAvatar_failed);
            Toast.makeText(avatarParam.getActivity(), uploadAvatarFailedString, Toast.LENGTH_LONG).show();
            avatarParam.getmMsgHandler().sendEmptyMessage(UPDATE_PAGE_VIEW_CODE);  //关闭界面
        }
    }

    /**
     * Shows the loading dialog through the handler and hands the path to UploadFileUtil. The
     * callbacks passed in from onActivityResult close the dialog again in both onSuccess and
     * onFailure.
     */
    private void baseUploadWithCallback(String filePath, AvatarParam avatarParam, final CNUploadProgessCallBack callback) {
        if (filePath == null) {
            // Both callers have already checked the path, so this branch runs only for a direct
            // call with null. The callback then gets AVATAR_ERROR_CODE, and no loading dialog is
            // shown.
            callback.onFailure(AVATAR_ERROR_CODE, "");
            return;
        }
        avatarParam.getmMsgHandler().sendEmptyMessage(DIALOG_SHOW_CODE);
        UploadFileUtil.upload(avatarParam, null, null, filePath, callback);
    }


    /**
     * Applies an uploaded file URL to the account by one of two routes, chosen by the customer
     * flag, which onCreate always sets to true. A null URL returns without calling anything.
     */
    public void updateAvatar(String fileUrl, final AvatarParam avatarParam) {

        if (fileUrl == null) {

            return;
        }
        final WVResult sucResult = new WVResult("HY_SUCCESS");
        if (avatarParam.getCustomerFlag() == true) {

            CnMemberServices.getUserCenterService().updateAvatar(fileUrl, new RpcCallback2<String>() {
                @Override
                public void onCompletion(ResponseResult<String> result) {
                    // Success needs both a successful response and data equal to "true", ignoring
                    // case; data of "false" or null takes the error branch. The same WVResult
                    // object is filled in either branch and sent through the web callback context.
                    if (result.isSuccess() && (result.getData() != null && "true".equalsIgnoreCase(result.getData()))){
                        sucResult.addData("success", true);
                        sucResult.addData("msg", "成功了");
                        if (avatarParam.getwVCallBackContext() != null) {
                            avatarParam.getwVCallBackContext().success(sucResult);
                        }

                        // Only the success branch sends the broadcast, so listeners hear only
                        // about avatar changes that the server confirmed.
                        SendBroadcastHelper.getInstance().sendUploadAvatarSuccessBroadcast();
                    } else {
                        sucResult.addData("success", false);
                        sucResult.addData("errorCode", result.getErrorCode());
                        sucResult.addData("errorMsg", result.getErrorMessage());
                        if (avatarParam.getwVCallBackContext() != null) {
                            avatarParam.getwVCallBackContext().error(sucResult);
                        }
                    }
                }
            });
        } else {
            // Non-customer route: a true result closes the page and sends a local
            // CN_NOTIFY_UPDATE_AVATAR broadcast, and a false result does nothing. A failure only
            // shows the error message in a toast.
            MtopCNRequest.updateAvatar(avatarParam, null, null, fileUrl, new CNCommonCallBack<Boolean>() {
                @Override
                public void onSuccess(Boolean pageDisplay) {
                    if (pageDisplay) {
                        avatarParam.getmMsgHandler().sendEmptyMessage(UPDATE_PAGE_VIEW_CODE);
                        Intent intent = new Intent(CNLoginAction.CN_NOTIFY_UPDATE_AVATAR.name());
                        LocalBroadcastManager.getInstance(avatarParam.getActivity()).sendBroadcast(intent);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    ToastUtil.toast(errorMessage);
                }
            });
        }
    }

    /**
     * Holds the activity through a WeakReference so that a queued message does not keep a finished
     * activity in memory. The subclass built in onCreate checks getActivity() before it acts on a
     * message.
     */
    protected static class MsgHandler extends Handler {
        private WeakReference<Activity> mActivity;

        public MsgHandler(Activity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        public Activity getActivity() {
            return this.mActivity.get();
        }


        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }


    @Override
    public String getPageName() {
        return ResourceUtil.getString(R.string.utPage_UpdateAvatar);
    }
}
