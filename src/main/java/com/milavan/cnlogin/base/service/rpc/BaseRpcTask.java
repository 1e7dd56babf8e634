/*
 * Base for RPC tasks: it keeps an optional callback typed by the response data and fills shared
 * request fields. It also builds security data for face-scan requests. Subclasses name their API
 * through getApiName and may override getApiVersion, which defaults to 1.0.
 */
package com.milavan.cnlogin.base.service.rpc;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.milavan.cnlogin.base.app.AppInfo;
import com.milavan.cnlogin.base.basic.BaseTask;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.service.login.LoginParam;
import com.milavan.cnlogin.base.service.login.MemberRequestBase;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback;
import com.milavan.cnlogin.base.service.security.SecurityGuardManagerWraper;
import com.milavan.cnlogin.base.service.security.entity.ScanFaceWSecurityData;
import com.milavan.cnlogin.base.service.security.entity.WSecurityData;
import com.milavan.cnlogin.base.utils.tools.ResourceUtil;

/**
 * task for rpc
 */
public abstract class BaseRpcTask<T> extends BaseTask {

    /**
     * May be null, so any code that reports a result must check it before calling.
     */
    @Nullable
    protected RpcCallback<T> callback;

    public BaseRpcTask(@Nullable RpcCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * Reads the app key, ttid, utdid, device id and site from the data provider on every call, and
     * adds the SDK version and locale. The getSite() result is dereferenced here, so it must not
     * be null.
     */
    protected void buildCommonParam(MemberRequestBase requestBase) {
        requestBase.appName = DataProviderFactory.getDataProvider().getAppkey();
        requestBase.sdkVersion = AppInfo.getInstance().getSdkVersion();
        requestBase.ttid = DataProviderFactory.getDataProvider().getTTid();
        requestBase.utdid = DataProviderFactory.getDataProvider().getUtdid();
        requestBase.deviceId = DataProviderFactory.getDataProvider().getDeviceId();
        requestBase.site = DataProviderFactory.getDataProvider().getSite().siteId;
        requestBase.locale = ResourceUtil.getLocaleStr();
    }

    @NonNull
    public ScanFaceWSecurityData getScanFaceWSecurityData(LoginParam loginParam) {
        ScanFaceWSecurityData scanFaceWSecurityData = new ScanFaceWSecurityData();
        WSecurityData wSecurityData;
        // Uses the wua already carried by loginParam when there is one; a null loginParam or wua
        // falls back to newly built security data.
        if (loginParam != null && loginParam.wua != null) {
            wSecurityData = loginParam.wua;
        } else {
            wSecurityData = SecurityGuardManagerWraper.buildWSecurityData();
        }

        // Copies the four fields into a new object, so the caller never gets null or the shared
        // source instance.
        scanFaceWSecurityData.apdId = wSecurityData.apdId;
        scanFaceWSecurityData.t = wSecurityData.t;
        scanFaceWSecurityData.umidToken = wSecurityData.umidToken;
        scanFaceWSecurityData.wua = wSecurityData.wua;

        return scanFaceWSecurityData;
    }

    protected abstract String getApiName();

    protected String getApiVersion() {
        return "1.0";
    }
}
