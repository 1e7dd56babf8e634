/*
 * Weex component that hosts a ZBar barcode scanner and reports each decoded code to JavaScript as
 * a "result" event. Creation asks for camera permission, and initComponentHostView stores the view
 * that every other method drives. Template properties reach setProperty, which applies codeType,
 * disabled, autoFocus, flash and showFrame to that view. The disabled and flashOn fields remember
 * what was requested, so the activity lifecycle hooks can stop the camera on pause or destroy and
 * restore the requested state on resume.
 */
package com.milavan.one.hybrid.common.component;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.milavan.android.log.CNLog;
import me.dm7.barcodescanner.zbar.Result;
import com.milavan.wireless.zbar.ZBarScannerView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.dm7.barcodescanner.zbar.BarcodeFormat;

public class WXZbarScannerView extends WXComponent<ZBarScannerView> implements ZBarScannerView.ResultHandler {

    private static final String TAG = "WXZbarScannerView";

    /**
     * This is the last flash value requested; it is reapplied whenever scanning restarts, because
     * stopping turns the flash off.
     */
    private boolean flashOn = false;
    /**
     * Requested disabled state, kept separate from pausing so that resume restores what the
     * template set.
     */
    private boolean disabled = false;

    private ZBarScannerView scannerView;

    public WXZbarScannerView(
        WXSDKInstance instance,
        WXDomObject dom,
        WXVContainer parent
    ) {
        super(instance, dom, parent);
    }

    @Override
    protected void onCreate() {
        requestPermission();
        super.onCreate();
    }

    /**
     * application --> activity--> component --> view(只能activity)
     */
    private void requestPermission() {
        // Runtime permissions exist only from API 23 on; older versions grant camera access at
        // install, so nothing is requested there.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) { //API level 23 及以上才进行动态申请
            // The request below casts the context to Activity, so this component needs an Activity
            // context. The request is asynchronous and does not wait for the user's answer.
            if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {//说明未授权
                //1 是请求码
                ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.CAMERA}, 1);
                CNLog.e("", "");
            }
        }
    }

    @Override
    protected ZBarScannerView initComponentHostView(@NonNull Context context) {
        // Kept in a field because all the setters and lifecycle hooks call it; they assume this
        // has already run.
        scannerView = new ZBarScannerView(context);
        return scannerView;
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        // Known keys are handled here, and every key is still passed to super.setProperty
        // afterwards.
        switch (key) {
            case "codeType":
                String codeType = WXUtils.getString(param, null);
                if (codeType != null) {
                    setCodeType(codeType);
                }
                break;
            case "disabled":
                Boolean disabled = WXUtils.getBoolean(param, null);
                // disabled stores the flag and also starts or stops the camera immediately.
                if (disabled != null) {
                    setDisabled(disabled);
                    this.disabled(disabled);
                }
                break;
            case "autoFocus":
                Boolean autoFocus = WXUtils.getBoolean(param, null);
                if (autoFocus != null) {
                    setAutoFocus(autoFocus);
                }
                break;
            case "flash":
                Boolean flash = WXUtils.getBoolean(param, null);
                if (flash != null) {
                    setFlash(flash);
                }
                break;
            case "showFrame":
                Boolean show = WXUtils.getBoolean(param, null);
                if (show != null) {
                    showFrame(show);
                }
                break;
            default:
                break;
        }
        return super.setProperty(key, param);
    }

    
    /**
     * 配置要支持的码类型
     *
     * @param codeType
     */
    @WXComponentProp(name = "codeType")
    public void setCodeType(String codeType) {

        // Null or empty input leaves the current formats unchanged.
        if (TextUtils.isEmpty(codeType)) {
            return;
        }

        String[] codes = codeType.split(",");

        // split drops trailing empty strings, so input such as ",," yields an empty array and
        // returns here.
        if (codes.length <= 0) {
            return;
        }


        List<BarcodeFormat> formatList = new ArrayList<>();
        for (String code : codes) {
            // Matching ignores case but not spaces. For example, "qrcode,code128" gives [QRCODE,
            // CODE128], while " qrcode" falls to default and is dropped.
            switch (code.toUpperCase()) {
                case "ALL":
                    // ALL wins wherever it appears. For "QRCODE,ALL", every format is set and the
                    // QRCODE already collected is discarded.
                    scannerView.setFormats(BarcodeFormat.ALL_FORMATS);
                    return;
                case "QRCODE":
                    formatList.add(BarcodeFormat.QRCODE);
                    break;
                case "CODE93":
                    formatList.add(BarcodeFormat.CODE93);
                    break;
                case "CODE128":
                    formatList.add(BarcodeFormat.CODE128);
                    break;
                case "CODE39":
                    formatList.add(BarcodeFormat.CODE39);
                    break;
                case "CODABAR":
                    formatList.add(BarcodeFormat.CODABAR);
                    break;
                default:
                    break;
            }
        }
        if (formatList.size() == 0) {
            CNLog.i(TAG, "请注意 -----------> 扫码格式为空！ 属性值：" + codeType);
        }
        // When no code matched, the empty list is still applied after the log line.
        scannerView.setFormats(formatList);
    }

    @WXComponentProp(name = "disabled")
    public void setDisabled(boolean disabled) {
        // Only records the flag; the camera is driven by disabled(), which setProperty calls next.
        this.disabled = disabled;
    }

    public void disabled(boolean disabled) {
        if(disabled) {
            // Stopping runs flash, scan, camera, then detaches the handler, so no further results
            // reach handleResult.
            scannerView.setFlash(false);
            scannerView.stopScan();
            scannerView.stopCamera();
            scannerView.removeResultHandler();

        } else {
            // Restarting runs in reverse order and reapplies flashOn once the camera is running.
            scannerView.startCamera();
            scannerView.startScan();
            scannerView.setResultHandler(this);
            scannerView.setFlash(flashOn);
        }
    }

    /**
     * 是否自动聚焦
     *
     * @param autoFocus
     */
    @WXComponentProp(name = "autoFocus")
    public void setAutoFocus(boolean autoFocus) {
        scannerView.setAutoFocus(autoFocus);
    }

    /**
     * 是否开启闪光灯
     *
     * @param flashOn
     */
    @WXComponentProp(name = "flash")
    public void setFlash(boolean flashOn) {
        // Stored so that disabled(false) can restore it later.
        this.flashOn = flashOn;
        scannerView.setFlash(flashOn);
    }

    /**
     * 是否开启取景框
     *
     * @param showFrame
     */
    @WXComponentProp(name = "showFrame")
    public void showFrame(boolean showFrame) {
        scannerView.setShowFrame(showFrame);
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // Stops the camera whatever the disabled flag says; the flag itself is left unchanged.
        disabled(true);
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Restarts only when the template has not disabled the scanner; otherwise the stop is
        // repeated.
        disabled(this.disabled);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        disabled(true);
    }

    @Override
    public void handleResult(Result result) {
        // The event is fired only if the template registered a "result" listener; otherwise the
        // scan is dropped.
        if (getDomObject().getEvents().contains("result")) {
            Map<String, Object> detail = new HashMap<>();
            // The event detail carries the decoded text and the name of the barcode format.
            detail.put("result", result.getContents());
            detail.put("format", result.getBarcodeFormat().getName());
            fireEvent("result", detail);
        }
    }
}
