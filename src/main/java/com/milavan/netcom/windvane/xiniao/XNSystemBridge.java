/*
 * WindVane plugin that gives web pages access to device functions: dialing, posting events to JS
 * listeners, reading location, saving images to the gallery and logging out. execute dispatches on
 * the action name and returns true for each handled action. Location and image saving first go
 * through runtime permission checks, and the listeners of those checks send the callback reply
 * later. Image work runs on an RxJava IO thread.
 */
package com.milavan.netcom.windvane.xiniao;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.runtimepermission.PermissionProposer;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.text.TextUtils;
import android.widget.Toast;

import com.milavan.netcom.activity.SplashActivity;
import com.milavan.netcom.core.ContextUtil;
import com.milavan.netcom.image.ImageLoaderCompat;
import com.milavan.netcom.location.GPSUtil;
import com.milavan.netcom.location.LocationHelper;
import com.milavan.android.log.CNLog;
import com.milavan.netcom.login.LoginManager;
import com.milavan.netcom.permission.PermissionsUtil;
import com.milavan.netcom.toast.NetcomToast;
import com.milavan.netcom.windvane.module.PhoneCallModule;
import com.milavan.netcom.utils.GsonUtils;
import com.milavan.netcom.windvane.BridgeUtil;
import com.milavan.netcom.windvane.WvErrorCode;
import com.milavan.netcom.windvane.WvUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本系统功能
 */
public class XNSystemBridge extends WVApiPlugin {

    public static final String NAME = "xnSystem";

    @Override
    protected boolean execute(String action, String params, WVCallBackContext callback) {
        CNLog.i("XNSystemModule", "execute:action=" + action + ", params=" + params);

        if ("xnDial".equals(action)) {
            handleActionPhoneCall(params, callback);
            return true;
        } else if ("nativePostMsgToJs".equals(action)) {
            handleNativePostToJs(params, callback);
            return true;
        } else if ("xnGetLocation".equals(action)) {
            // 1.判断权限 2. 返回位置
            try {
                // Only exceptions thrown while starting the permission check become PARAMS_ERROR.
                // Failures inside the later asynchronous listeners are not caught here.
                checkAppLocationPermission(callback, params);
            } catch (Exception e) {
                BridgeUtil.sendWvError(callback, WvErrorCode.PARAMS_ERROR);
            }
            return true;
        } else if ("xnImageSave".equals(action)) {
            checkStoragePermission(params, callback);
            return true;
        } else if ("logout".equals(action)) {

            // Logout runs immediately. The reply, the splash launch and the finish wait 300 ms on
            // a Handler bound to the calling thread's looper. The cast assumes mContext is an
            // Activity.
            LoginManager.getInstance().logout();

            new Handler().postDelayed(() -> {
                BridgeUtil.sendWvSuccess(callback);
                Intent intent = new Intent(mContext, SplashActivity.class);
                mContext.startActivity(intent);
                ((Activity) mContext).finish();
            }, 300);

            return true;
        }

        // Unrecognised actions return false, and no reply is sent from here.
        return false;
    }

    /**
     * Empty params send no reply at all. A missing eventName still replies success without posting
     * anything, and eventData defaults to "" when it is absent.
     */
    private void handleNativePostToJs(final String params, final WVCallBackContext callback) {
        if (!TextUtils.isEmpty(params)) {

            try {
                JSONObject json = new JSONObject(params);
                String eventName = json.optString("eventName");
                String eventData = json.optString("eventData");

                if (!TextUtils.isEmpty(eventName)) {
                    WVStandardEventCenter.postNotificationToJS(eventName, eventData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                BridgeUtil.sendWvError(callback, WvErrorCode.PARAMS_ERROR);
                return;
            }

            BridgeUtil.sendWvSuccess(callback);
        }
    }

    /**
     * Read and write external storage are requested together for gallery saves.
     */
    private static final String[] STORAGE = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private void checkAppLocationPermission(final WVCallBackContext callback, String params) {
        // Without an Activity no permission prompt can be shown, so the request fails at once with
        // AUTH_EXCEPTION_ERROR.
        Activity activity = mContext instanceof Activity ? (Activity) mContext : null;

        if (activity == null) {
            BridgeUtil.sendWvError(callback, WvErrorCode.AUTH_EXCEPTION_ERROR);
            return;
        }

        final Activity finalActivity = activity;

        PermissionsUtil.checkAppPermissions(activity, LocationHelper.LOCATION, false,
            new PermissionsUtil.OnPermissionGrantedListener() {
                @Override
                public void permissionGranted(String[] permissions) {
                    getCurrentLocationInfo(callback);
                }

                @Override
                public void permissionDenied(String[] permissions) {
                    // On denial, JS gets UNKNOWN_ERROR immediately while the non-cancelable dialog
                    // offers the settings page. Granting permission later does not resume this
                    // request.
                    AlertDialog.Builder permissionDialog = new AlertDialog.Builder(finalActivity);
                    permissionDialog.setTitle("提醒");
                    permissionDialog.setMessage("缺少必要权限，可能会导致某些功能无法运行，请打开所需权限");
                    permissionDialog.setNegativeButton("拒绝授权", (dialogInterface, which) ->
                        Toast.makeText(ContextUtil.getContext(), "已经拒绝授权，该功能将无法使用", Toast.LENGTH_LONG).show()
                    );
                    permissionDialog.setPositiveButton("去设置", (dialogInterface, which) -> PermissionsUtil.gotoSetting(finalActivity));
                    permissionDialog.setCancelable(false);
                    permissionDialog.show();
                    BridgeUtil.sendWvError(callback, WvErrorCode.UNKNOWN_ERROR);
                }
            });
    }

    /**
     * Coordinates from the fix pass through gps84_To_Gcj02 before the reply. The reply holds a
     * JSON string under "location" with string fields "latitude" and "longitude". A null fix gives
     * empty strings instead of an error.
     */
    private void getCurrentLocationInfo(final WVCallBackContext callback) {
        LocationHelper.requestAppLocation(mContext, location -> {
            Map<String, String> params = new HashMap<>(2);
            if (location != null) {
                double[] latLng = GPSUtil.gps84_To_Gcj02(location.getLatitude(), location.getLongitude());
                params.put("latitude", latLng[0] + "");
                params.put("longitude", latLng[1] + "");
            } else {
                params.put("latitude", "");
                params.put("longitude", "");
            }
            String locationInfo = GsonUtils.toJson(params);
            WVResult wvResult = new WVResult();
            wvResult.addData("location", locationInfo);
            BridgeUtil.sendWvSuccess(wvResult, callback);
        });
    }

    /**
     * Empty params send no reply. An empty phone gives PARAMS_ERROR and malformed JSON gives
     * UNKNOWN_ERROR. Success is sent as soon as PhoneCallModule.callPhone returns.
     */
    private void handleActionPhoneCall(String params, WVCallBackContext callback) {
        try {
            if (!TextUtils.isEmpty(params)) {

                JSONObject json = new JSONObject(params);

                String phone = json.optString("phone");
                if (!TextUtils.isEmpty(phone)) {
                    PhoneCallModule.callPhone(phone, mContext);
                    BridgeUtil.sendWvSuccess(callback);
                } else {
                    BridgeUtil.sendWvError(callback, WvErrorCode.PARAMS_ERROR);
                }
            }
        } catch (JSONException e) {
            BridgeUtil.sendWvError(callback, WvErrorCode.UNKNOWN_ERROR);
        }

    }

    private void checkStoragePermission(final String content, final WVCallBackContext callback) {
        // PermissionProposer receives the rationale text. If permission is granted the save runs;
        // if denied, a toast is shown and UNKNOWN_ERROR is sent.
        PermissionProposer.buildPermissionTask(mContext, STORAGE)
            .setRationalStr("请允许我们访问您的存储权限")
            .setTaskOnPermissionGranted(() -> saveImageToGallery(content, callback))
            .setTaskOnPermissionDenied(() -> {
                NetcomToast.show("授权失败！");
                BridgeUtil.sendWvError(callback, WvErrorCode.UNKNOWN_ERROR);
            })
            .execute();
    }

    /**
     * 保存Base64或http图片至系统相册
     */
    private void saveImageToGallery(String content, WVCallBackContext callback) {
        // Runs on the IO scheduler because the http branch loads the bitmap synchronously. As a
        // result, the callback reply is sent from that background thread.
        Schedulers.io().scheduleDirect(() -> {
            try {
                // Empty content sends no reply. Content JSON without a usable "content" string
                // still replies success without saving anything.
                if (!TextUtils.isEmpty(content)) {

                    JSONObject json = new JSONObject(content);
                    String imgContent = json.optString("content");

                    if (!TextUtils.isEmpty(imgContent)) {
                        Bitmap bitmap = null;
                        // Data URLs are decoded locally and http(s) urls are downloaded. Any other
                        // prefix leaves bitmap null, which gives UNKNOWN_ERROR.
                        if (imgContent.startsWith("data:image/")) {
                            bitmap = WvUtils.stringToBitmap(imgContent);
                        } else if (imgContent.startsWith("http")) {
                            bitmap = ImageLoaderCompat.getBitmapSync(imgContent);
                        }
                        if (bitmap == null) {
                            BridgeUtil.sendWvError(callback, WvErrorCode.UNKNOWN_ERROR);
                            return;
                        }
                        // Saving uses the application context, so it does not depend on the page
                        // still being open.
                        WvUtils.saveImage2Gallery(ContextUtil.getContext(), bitmap);
                    }

                    BridgeUtil.sendWvSuccess(callback);
                }
            } catch (JSONException e) {
                BridgeUtil.sendWvError(callback, WvErrorCode.UNKNOWN_ERROR);
            }
        });
    }
}
