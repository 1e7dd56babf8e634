/*
 * Keeps the signed-in user's login record as a JSON string in the security guard dynamic data
 * store under a single key, and derives the refresh token, the session id and their validity from
 * it. Every reader goes through getCnLoginInfo, so each call reloads and reparses the stored
 * record, and nothing is held in memory between calls. All methods reach the store through the
 * context held by CNSessionManager, so that context must be set before any call.
 */
package com.milavan.cnloginsdk.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.responseData.CnLoginInfo;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;

import java.util.Map;

import mtopsdk.common.util.TBSdkLog;

/**
 * 通过安全保镖动态存储保存登录信息
 */
public class SecurityGuardUtil {

    private static final String TAG = "CnLoginSDK.SecurityGuardUtil";


    private static final String KEY = "cnToken";

    /**
     * Store key under which the serialized login record is saved, read and removed; all three
     * operations must use this same key to see one another's data.
     */
    private static final String CNLOGINSDK_KEY = "CnLoginInfo";

    public static String getCnToken(){
        CnLoginInfo cnLoginInfo = getCnLoginInfo();
        if(cnLoginInfo == null){
            return null;
        }
        return cnLoginInfo.getRefreshToken();
    }


    /**
     * Serializes the whole record with fastjson and overwrites any previous entry; returns false
     * on null input, when the manager or store component is unavailable, or when the store reports
     * failure.
     */
    public static boolean setCnLoginInfo(CnLoginInfo cnLoginInfo) {
        if (cnLoginInfo == null) {
            return false;
        }
        String value = JSON.toJSONString(cnLoginInfo);

        SecurityGuardManager smgr = SecurityGuardManager.getInstance(CNSessionManager.getInstance().getContext());
        if (smgr == null) {
            return false;
        }
        IDynamicDataStoreComponent ddpComp = smgr.getDynamicDataStoreComp();
        if (ddpComp == null) {
            return false;
        }
        return ddpComp.putStringDDpEx(CNLOGINSDK_KEY, value, 0);
    }

    public static CnLoginInfo getCnLoginInfo() {

        SecurityGuardManager smgr = SecurityGuardManager.getInstance(CNSessionManager.getInstance().getContext());
        if (smgr == null) {
            return null;
        }
        IDynamicDataStoreComponent ddpComp = smgr.getDynamicDataStoreComp();
        if (ddpComp == null) {
            return null;
        }
        // A missing entry yields null here, and every caller in this class treats that as having
        // no login.
        String loginInfoJson = ddpComp.getStringDDpEx(CNLOGINSDK_KEY, 0);
        if(loginInfoJson == null){
            return null;
        }
        return JSONObject.parseObject(loginInfoJson, CnLoginInfo.class);
    }

    public static void clearCnLoginInfo() {
        SecurityGuardManager smgr = SecurityGuardManager.getInstance(CNSessionManager.getInstance().getContext());
        if (smgr == null) {
            return ;
        }
        IDynamicDataStoreComponent ddpComp = smgr.getDynamicDataStoreComp();
        if (ddpComp == null) {
            return  ;
        }
        ddpComp.removeStringDDpEx(CNLOGINSDK_KEY, 0);
    }

    public static String getCnSid(){
        CnLoginInfo cnLoginInfo = getCnLoginInfo();
        if(cnLoginInfo == null){
            return null;
        }
        return cnLoginInfo.getSessionId();
    }
    /**
     * An expiry of "5000" checked at time 4000 gives true, and at time 6000 gives false; a missing
     * ext map, a missing key or a non-numeric value also return true, while no stored record
     * returns false.
     */
    public static boolean isCnTokenValid(){
        CnLoginInfo cnLoginInfo = getCnLoginInfo();
        if(cnLoginInfo == null){
            return false;
        }
        Map<String,Object> extMap = cnLoginInfo.getExt();
        // 没有ext字段时视为有效
        if(extMap == null){

            return true;
        }
        // The expiry is kept as a string of epoch milliseconds; Long.parseLong(null) throws, so a
        // missing key lands in the catch below and counts as valid.
        String refreshTokenExpired = (String) extMap.get("refreshTokenExpired");
        long time = 0;
        try{
            time = Long.parseLong(refreshTokenExpired);
        }catch (Exception e){
            return true;
        }
        return time > System.currentTimeMillis()? true : false;

    }
    /**
     * Follows the same rules as isCnTokenValid but reads sessionIdExpired and logs which branch
     * decided the result.
     */
    public static boolean isCnSidValid(){



        CnLoginInfo cnLoginInfo = getCnLoginInfo();
        if(cnLoginInfo == null){
            TBSdkLog.d(TAG,"获取cnloginInfo本地文件为空");
            return false;
        }
        Map<String,Object> extMap = cnLoginInfo.getExt();
        // 没有ext字段时视为有效
        if(extMap == null){
            TBSdkLog.d(TAG,"获取cnloginInfo ext字段为空");
            return true;
        }
        String sessionIdExpired = (String) extMap.get("sessionIdExpired");

        long time = 0;
        try{
            time = Long.parseLong(sessionIdExpired);
        }catch (Exception e){
            TBSdkLog.d(TAG,"sid时间出现异常");
            return true;
        }
        if(time > System.currentTimeMillis()){
            return true;
        }else{
            TBSdkLog.d(TAG,"sid 时间已经过期");
            return false;
        }
    }

}
