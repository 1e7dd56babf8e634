/*
 * Maps the login module's RpcService onto MTOP. Session registration and logout only act when
 * ModuleConfigExt.registerSidToMtop() is true. Headers go to the configured Mtop instance, and
 * requests are delegated to MTOPWrapper after RemoteBusiness.init. handleBefore passes
 * MtopBusiness objects to the before-handlers held by RpcHandlerManager.
 */
package com.milavan.cnlogin.ext.rpc;

import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.milavan.cnlogin.base.service.Cancelable;
import com.milavan.cnlogin.base.service.rpc.RpcService;
import com.milavan.cnlogin.base.service.rpc.callback.RpcCallback;
import com.milavan.cnlogin.base.service.rpc.domain.RpcRequest;
import com.milavan.cnlogin.base.service.rpc.domain.RpcResponse;
import com.milavan.cnlogin.ext.ModuleConfigExt;
import com.milavan.cnlogin.ext.rpc.mtop.MTOPWrapper;
import com.milavan.cnlogin.ext.rpc.mtop.RpcHandlerManager;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import mtopsdk.mtop.deviceid.DeviceIDManager;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.Mtop;

/**
 * 网络请求级服务
 */
public class RpcServiceImpl implements RpcService {

    /**
     * Overwritten on every getDeviceId call, so it only holds the last value read from SDKConfig.
     */
    private String deviceId;

    @Override
    public void registerSessionInfo(String sid, String ecode, String userId) {
        // Only sid and ecode reach MTOPWrapper; userId is not used. When the flag is false, this
        // call has no effect.
        if (ModuleConfigExt.registerSidToMtop()) {
            MTOPWrapper.getInstance().registerSessionInfo(ModuleConfigExt.getApplicationContext(), sid, ecode);
        }
    }

    @Override
    public void setHeader(String key, String value) {
        MTOPWrapper.getInstance().setHeader(ModuleConfigExt.getCnMtopInstance(), key, value);
    }

    @Override
    public String getDeviceId() {
        // The global device id is read fresh on each call. When it is empty, DeviceIDManager is
        // asked using the app context and appkey. Any exception from that call is printed and
        // swallowed, and the value read from SDKConfig is returned either way.
        deviceId = SDKConfig.getInstance().getGlobalDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            try {
                DeviceIDManager.getInstance().getDeviceID(ModuleConfigExt.getApplicationContext(),
                        ModuleConfigExt.getAppkey());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deviceId;
    }

    @Override
    public void logout() {
        if (ModuleConfigExt.registerSidToMtop()) {
            // Logs out of the Mtop instance for the app context, then clears the x-disastergrd
            // header by setting it to an empty string. Both steps happen only under the
            // registerSidToMtop flag.
            Mtop.instance(ModuleConfigExt.getApplicationContext()).logout();
            setHeader("x-disastergrd", "");
        }
    }

    @Override
    public <T> Cancelable remoteBusiness(RpcRequest request, RpcCallback<T> rpcCallback, TypeReference<RpcResponse<T>> responseType) {
        // The overload without a version passes "" as apiVersion.
        return remoteBusiness(request, "", rpcCallback, responseType);
    }

    @Override
    public <T> Cancelable remoteBusiness(RpcRequest request, String apiVersion, RpcCallback<T> rpcCallback,
                                         TypeReference<RpcResponse<T>> responseType) {
        // RemoteBusiness.init runs on every request, with the app context and TTID, before the
        // request is delegated.
        RemoteBusiness.init(ModuleConfigExt.getApplicationContext(), ModuleConfigExt.getTTID());
        return MTOPWrapper.getInstance().remoteBusiness(request, apiVersion, rpcCallback, responseType);
    }

    @Override
    public void handleBefore(Object mtopBusiness) {
        // The parameter is typed Object. A null, or any value that is not a MtopBusiness, is
        // ignored without a log.
        if (mtopBusiness instanceof MtopBusiness) {
            MtopBusiness business = (MtopBusiness) mtopBusiness;
            RpcHandlerManager.getInstance().handleBefore(business);
        }

    }
}
