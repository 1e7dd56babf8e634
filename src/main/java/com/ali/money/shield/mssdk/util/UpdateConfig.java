/*
 * Refreshes cloud configuration at most once per interval and stores the returned value under the
 * "fsi" key.
 */
package com.ali.money.shield.mssdk.util;

import android.content.Context;

import com.ali.money.shield.mssdk.util.network.NetWorkManager;
import com.alibaba.wlc.service.kgb.bean.KgbConfig;

public class UpdateConfig {
    public static final String FULL_SCAN_INTERVAL = "fsi";
    
    public static boolean needSync(final Context context) {
    	// Defaults to 0 when never stored, so the first call always reports that a sync is due.
    	long lastSyncTime = GlobalConfig.getKGBConfigLong(
                context, GlobalConfig.CFG_SYNC_TIME, 0);
        long now = System.currentTimeMillis();
        
        if(GlobalConfig.sEnvMode != GlobalConfig.MssdkEnvMode.ONLINE){
        	// Non-online modes resync after 8 minutes (480,000 ms), online after 24 hours
        	// (86,400,000 ms). The timestamp is written at the check, so a failed or empty request
        	// still waits a full interval.
        	if(now - lastSyncTime > 8*60*1000){
        		GlobalConfig.setKGBConfigLong(context, GlobalConfig.CFG_SYNC_TIME, now);
        		return true;
        	}
        }else{
        	if(now - lastSyncTime > 24*3600*1000){
        		GlobalConfig.setKGBConfigLong(context, GlobalConfig.CFG_SYNC_TIME, now);
        		return true;
        	}
        }
        return false;
    }
    
    public static void updateConfig(final Context context) {
        try {
            LogUtil.info("MS-SDK", "enter UpdateConfig");
            if (needSync(context)) {
                LogUtil.info("MS-SDK", "need update config");
                KgbConfig kgbConfig = NetWorkManager.getCloudRequestSender(context).synchronizeConfig();
                // A null result keeps the previously stored value; exceptions are only logged.
                if (kgbConfig == null) { 
                    return;
                } 
                GlobalConfig.setKGBConfigLong(context, FULL_SCAN_INTERVAL, kgbConfig.fullScanInterval);
                LogUtil.info("MS-SDK", "leave update config " + kgbConfig.fullScanInterval);
            } else {
            	LogUtil.info("MS-SDK", "no need update config");
            }
        } catch (Exception e) {
            LogUtil.error("MS-SDK", "Call updateConfig error : "
                    + e.getMessage());
        }
    }
}
