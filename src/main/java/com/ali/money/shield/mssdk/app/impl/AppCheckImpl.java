/*
 * Runs a device risk check over installed apps and reports it as a result code plus two JSON
 * strings. checkDeviceRiskImpl queues a job on MssdkThreadPool that loads the apps to check and
 * their stored virus records through AppUtil. When the network is up and the timeout exceeds one
 * millisecond, the job calls doScan, which sends the apps to a cloud scan, merges the verdicts
 * into the records and writes them to the database. The caller waits on a latch up to the timeout,
 * turns whatever virus list is available into risk entries, and resultParser serializes them.
 * mCheckResultCode and mDetailMessage are instance fields shared by doScan, the job and the
 * caller, and mTaskLock makes job bodies run one after another.
 */
package com.ali.money.shield.mssdk.app.impl;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ali.money.shield.mssdk.app.api.AppCheckResult;
import com.ali.money.shield.mssdk.app.api.AppsRiskInfo;
import com.ali.money.shield.mssdk.app.api.ResultInfo;
import com.ali.money.shield.mssdk.app.bean.AppInfo;
import com.ali.money.shield.mssdk.app.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.app.bean.VirusInfo;
import com.ali.money.shield.mssdk.app.db.AppVirusDBHelper;
import com.ali.money.shield.mssdk.app.util.AppUtil;
import com.ali.money.shield.mssdk.app.util.ResultParser;
import com.ali.money.shield.mssdk.app.util.traffic.TrafficStatsUtil;
import com.ali.money.shield.mssdk.util.CommonUtil;
import com.ali.money.shield.mssdk.util.Constants;
import com.ali.money.shield.mssdk.util.LogUtil;
import com.ali.money.shield.mssdk.util.MD5Util;
import com.ali.money.shield.mssdk.util.PackagesUtil;
import com.ali.money.shield.mssdk.util.SecurityGuard;
import com.ali.money.shield.mssdk.util.network.NetWorkManager;
import com.ali.money.shield.mssdk.util.thread.MssdkThreadPool;
import com.alibaba.wlc.service.app.bean.ScanConstants.ScanItemType;
import com.alibaba.wlc.service.kgb.bean.AppParameter;
import com.alibaba.wlc.service.kgb.bean.KgbRequest;
import com.alibaba.wlc.service.state.ServiceStatus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton that holds the Context from its first getInstance call and carries
 * per-check state between doScan and checkDeviceRiskImpl.
 */
public class AppCheckImpl {
    private static final int TASK_NUMBER = 1;
    private static AppCheckImpl sInstance = null;
    private Context mContext = null;
    /**
     * doScan resets this to MSSDK_TASK_RESULT_NONE on entry and sets MSSDK_TASK_RESULT_OTHER_ERROR
     * when the cloud step throws. The job copies it into its own code only when it differs from
     * NONE.
     */
    private int mCheckResultCode = 0; //返回sdk检测结果code
    /**
     * Each job holds this lock for its whole body, so two overlapping checks scan in turn and do
     * not interleave their use of mCheckResultCode.
     */
    private Object mTaskLock = new Object();
    /**
     * Holds the message of the Throwable caught during a check and is passed out as the result
     * message. It is only assigned on failure, so it keeps its value across later calls.
     */
    private String mDetailMessage = null;

    private AppCheckImpl(Context context) {
        mContext = context;
    }

    /**
     * Creates the instance only when none exists. Any Context passed on later calls is ignored,
     * and the first one stays in mContext.
     */
    public static AppCheckImpl getInstance(Context context){
        if (sInstance == null) {
            sInstance = new AppCheckImpl(context);
        }
        return sInstance;
    }
    
    /**
     * Copies the cloud verdict fields onto the stored record and returns that same record.
     * genuinePkgName is copied only when the type equals 9. A null virusInfo leaves the record
     * unchanged.
     */
    private AppVirusScanInfo addVirusInfo(AppVirusScanInfo appVirusScanInfo, VirusInfo virusInfo) {
        if (null != virusInfo) {
            appVirusScanInfo.virusLevel = virusInfo.level;
            appVirusScanInfo.virusType = virusInfo.type;
            appVirusScanInfo.virusName = virusInfo.name;
            appVirusScanInfo.virusDesc = virusInfo.desc;
            appVirusScanInfo.isCtu = virusInfo.isCTU;
            if (9 == virusInfo.type) {
                appVirusScanInfo.genuinePkgName = virusInfo.genuinePkgName;
            }
        }
        return appVirusScanInfo;
    }

    /**
     * Builds one AppParameter per AppInfo, using pkgname as both id and pkgName, and marks the
     * request as a full scan when at least as many apps are sent as the database lists as
     * installed. For example, 40 sent against 40 stored gives fullScan true, and 12 sent gives
     * false. On an exception the error is logged and the partly filled request is still returned.
     */
    private KgbRequest buildCloudScanKgbRequest(ScanItemType scanItemType, List<AppInfo> scanList) {
        KgbRequest kgbRequest = new KgbRequest();
        try{
            List<AppParameter> scanItems = new ArrayList<AppParameter>();
            Iterator<AppInfo> iterator = scanList.iterator();
            while (iterator.hasNext()) {
                AppInfo appInfo = iterator.next();
                AppParameter appParameter = new AppParameter();
                appParameter.type = scanItemType;
                appParameter.data = appInfo.apkmd5;
                appParameter.size = appInfo.size;
                appParameter.id = appInfo.pkgname;
                appParameter.pkgName = appInfo.pkgname;
                appParameter.installTime = appInfo.installtime;
                appParameter.version = appInfo.vername;
                appParameter.certMd5 = appInfo.certmd5;
                appParameter.appName = appInfo.appname;
                appParameter.extraData = appInfo.extra;
                scanItems.add(appParameter);
            }
            kgbRequest.apps = scanItems;
            
            // If the database read throws here, apps is already set but fullScan keeps its
            // default.
            List<AppVirusScanInfo> installedApps = AppVirusDBHelper.getInstance(mContext).getAllInstalledApps();
            long installedAppsNum = installedApps.size();
            long deliverNum = kgbRequest.apps.size();
            if (deliverNum >= installedAppsNum)
                kgbRequest.fullScan = true;
            else
                kgbRequest.fullScan = false;
        }catch (Exception e) {
            LogUtil.error("MS-SDK", e.getLocalizedMessage());
        }
        
        return kgbRequest;
    }
    
    /**
     * Turns risk entries into a ResultInfo and appends two JSON strings to the caller's builders.
     * isSafe ends false if any entry has the low or high risk level, and isCTU ends true if any
     * entry is CTU. An entry that throws partway is left out of the array, but flags set before
     * the throw remain.
     */
    private ResultInfo resultParser(Context context, List<AppsRiskInfo> appsRiskOut, int checkResultCode, String scanMessage, StringBuilder syncJsonSB, StringBuilder originJsonSB)
    {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObjectExt = new JSONObject();
        ResultInfo resultInfo = new ResultInfo();
        
        boolean appsIsSafe = true;
        boolean appsIsCtu = false;
        
        if (null != appsRiskOut && appsRiskOut.size() > 0) {	
	        JSONArray appsJsonArray = new JSONArray();
	    	for (AppsRiskInfo item : appsRiskOut) {
	    		JSONObject appItem = new JSONObject();
	    		try {
		            appItem.put("nm", item.appName);
		            appItem.put("pn", item.pkgName);
		            appItem.put("vn", item.virusName);
		            appItem.put("vt", item.virusType);
		            appItem.put("vl", item.virusLevel);
		            appItem.put("vd", item.virusDesc);
		            appItem.put("ctu", item.isCTU);
		            if ((item.virusLevel == Constants.VIRUS_RISK_LEVEL_LOW) || (item.virusLevel == Constants.VIRUS_RISK_LEVEL_HIGH))
						appsIsSafe = false;
		            if (item.isCTU == true)
		            	appsIsCtu = true;
		            
		            // The per-app digest is the concatenation of package name, virus type and
		            // virus name, reduced with MD5Util.getCRC32. It is then encrypted by
		            // SecurityGuard with the app key and URL-encoded as UTF-8.
		            String confusion = new StringBuilder().append(item.pkgName).append(item.virusType).append(item.virusName).toString();
		            String signature = SecurityGuard.staticEncrypt(context, SecurityGuard.getAppkey(context), MD5Util.getCRC32(confusion));
		            appItem.put("dig", URLEncoder.encode(signature, "utf-8"));
		            
		            appsJsonArray.put(appItem);
		            
	    		} catch (JSONException e) {
	    			LogUtil.info("MS-SDK", "parser apps risk exception");
	    		}
	    		catch (Exception e) {
	    			LogUtil.info("MS-SDK", "parser apps risk exception");
	    			e.printStackTrace();
	    		}
	    	}
	    		
            if (appsJsonArray.length() > 0) {
            	try {
                	jsonObjectExt.put("apps", appsJsonArray);
            	} catch (JSONException e) {
            		LogUtil.info("MS-SDK", "parser apps risk exception");
            		// Failing to attach the array turns the reported code into -2 even if the scan
            		// itself succeeded.
            		checkResultCode = -2;
            	}
            }
        }

		// 修改返回结果
		resultInfo.result = checkResultCode;
        resultInfo.isSafe = appsIsSafe;
        resultInfo.isCTU = appsIsCtu;
        
        boolean isInstalled = false;
        int versionCode = 0;
        try{
            // The assignment inside the condition records installation. versionCode stays 0 when
            // the package is absent or its PackageInfo is null.
            if (isInstalled = PackagesUtil.isAppInstalled(context, Constants.MONEY_SHIELD_PACKAGE_NAME)) {
                PackageInfo packageInfo = PackagesUtil.getPackageInfo(context, Constants.MONEY_SHIELD_PACKAGE_NAME);
                versionCode = (packageInfo != null) ? packageInfo.versionCode : 0;
            }
            resultInfo.msVersion = versionCode;
            resultInfo.isMSInstalled = isInstalled == true ? true : false;
            jsonObject.put("ms", resultInfo.isMSInstalled);
            jsonObject.put("result", resultInfo.result);
            jsonObject.put("message", scanMessage);
            jsonObject.put("safe", resultInfo.isSafe);
            jsonObject.put("ctu", resultInfo.isCTU);
            jsonObject.put("ver", resultInfo.msVersion);
            jsonObject.put("ctype", Constants.MSSDK_RESULT_CLIENT_TYPE);
            // The sync string is taken before "ext" is added, so it carries only the summary
            // fields. The origin string, built from the same object afterwards, adds per-app
            // detail when any entry was serialized.
            String syncJson = jsonObject.toString();
            syncJsonSB.append(syncJson);
            
            if (jsonObjectExt.length() > 0)
            	jsonObject.put("ext", jsonObjectExt);
            String originJson = jsonObject.toString();
            originJsonSB.append(originJson);
            
            LogUtil.info("MS-SDK", "TestData, Sync json: " + syncJson);
            LogUtil.info("MS-SDK", "TestData, Origin param: " + originJson);
        }catch (JSONException e) {
            LogUtil.info("MS-SDK", "Device check JSONException");
        }
        
        return resultInfo;
    }
    
    /**
     * timeout is in milliseconds and serves both as the job's timeout and as the latch wait. The
     * code ends as -3 when there is no network, -1 on timeout and -2 on an exception. Otherwise it
     * is 0 or doScan's non-NONE code. The result is built in the finally block, so timeout and
     * exception paths still produce one.
     */
    public AppCheckResult checkDeviceRiskImpl(final Context context, final long timeout) {
    	LogUtil.info("MS-SDK", "Enter checkDeviceRiskImpl");
    	
        long time = System.currentTimeMillis();
        
        // These atomics are written by the pool thread and read by the calling thread after the
        // latch or timeout.
        final AtomicInteger checkResultCode = new AtomicInteger(0);
        final AtomicReference<List<AppVirusScanInfo>> virusInfo = new AtomicReference<List<AppVirusScanInfo>>(null);
        final AtomicReference<List<AppsRiskInfo>> appRisksRes = new AtomicReference<List<AppsRiskInfo>>(null);
        AppCheckResult appCheckResult = null;
    	
        try {
            final CountDownLatch latch = new CountDownLatch(1);
            MssdkThreadPool.PriorityJob job = new MssdkThreadPool.PriorityJob(4, timeout, false) {
                @Override
                public void process() {
                    synchronized (mTaskLock) {
                        try {
                            // The stored records are published first, so a later failure or
                            // timeout still reports the verdicts from earlier scans.
                            Map<String, AppVirusScanInfo> appMap = AppUtil.getNeedCheckAppList(context);
                            virusInfo.set(AppUtil.getVirus(appMap));

                            if(!CommonUtil.isNetWorkConnect(context)) {
                                LogUtil.info("MS-SDK", "In virus check, network is disconnection");
                                checkResultCode.set(-3);
                            } else if(timeout > 1) {
                                final AppCheckImpl manager = getInstance(mContext);
                                // doScan returns null for an empty map, which replaces the stored
                                // list with null. It also clears appMap before returning.
                                virusInfo.set(manager.doScan(appMap));
                                if (manager.mCheckResultCode != Constants.MSSDK_TASK_RESULT_NONE)
                                    checkResultCode.set(manager.mCheckResultCode);
                            }
                        }catch (Throwable e) {
                            checkResultCode.set(-2);
                            mDetailMessage = e.getMessage();
                        } finally {
                            // Converting and counting down in finally wakes the caller even when
                            // the job throws.
                            appRisksRes.set(AppUtil.virusInfo2RiskInfo(virusInfo.get()));
                            latch.countDown();
                        }
                    }
                }
            };
            MssdkThreadPool.getInstance().execute(job);
            String logInfo = null;
            // On timeout the job may still be running, so the caller converts whatever list
            // virusInfo holds at that moment, which may still be the stored records rather than
            // the cloud result.
            boolean res = latch.await(timeout, TimeUnit.MILLISECONDS);
            if(false == res) {
            	appRisksRes.set(AppUtil.virusInfo2RiskInfo(virusInfo.get()));
            	checkResultCode.set(-1);
                logInfo = "Device check is timeout";
            } else {
                logInfo = "Device check is " + (System.currentTimeMillis() - time) + "ms";
            }
        	
            LogUtil.info("MS-SDK", logInfo);
        }catch (Throwable e) {
        	// Reached if submitting the job or waiting throws, for example when the wait is
        	// interrupted. The partial virus list is still reported, with code -2.
        	appRisksRes.set(AppUtil.virusInfo2RiskInfo(virusInfo.get()));
        	checkResultCode.set(-2);
            mDetailMessage = e.getMessage();
            LogUtil.info("MS-SDK", "Device check Exception");
        }
        finally {
            StringBuilder syncJson = new StringBuilder();
            StringBuilder originParam = new StringBuilder();
            
            // mDetailMessage serves as the JSON message and as the result message, so both show
            // the last caught exception message or null.
            ResultInfo resultInfo = resultParser(context, appRisksRes.get(), checkResultCode.get(), mDetailMessage, syncJson, originParam);
            appCheckResult = new AppCheckResult(resultInfo.result, mDetailMessage, syncJson.toString(), originParam.toString());
            
            time = System.currentTimeMillis() - time;
            LogUtil.info("MS-SDK", "Leave checkDeviceRiskImpl, cost: " + time);
        }
        return appCheckResult;
    }
    
    /**
     * Lists the stored virus-scan records whose packages are still installed, mapped to
     * ServiceStatus. An exception stops the loop and returns the entries gathered so far.
     */
    public List<ServiceStatus> checkVirusRisk() {
        List<ServiceStatus> results = new ArrayList<ServiceStatus>();
        try {
            List<AppVirusScanInfo> infos = AppVirusDBHelper.getInstance(mContext).getVirusScanInfoList();
            for (AppVirusScanInfo appVirusScanInfo : infos) {
                ServiceStatus status = new ServiceStatus();
                if (!AppUtil.isInstalled(mContext,appVirusScanInfo.pkgName)) {
                    continue;
                }
                status.appName = appVirusScanInfo.appName;
                status.pkgName = appVirusScanInfo.pkgName;
                status.virusType = appVirusScanInfo.virusType;
                status.virusName = appVirusScanInfo.virusName;
                status.virusLevel = appVirusScanInfo.virusLevel;
                status.firstInstallTime = appVirusScanInfo.firstInstallTime;
                status.isCtu = appVirusScanInfo.isCtu;
                status.fileMd5 = appVirusScanInfo.fileMD5String;
                results.add(status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }
    
/*----------------------------------------------------------------ANTIVIRUS_APP各种扫描逻辑--------------------------------------------------------------------------------*/   
    /**
     * 扫描app
     */
    public List<AppVirusScanInfo> doScan(Map<String, AppVirusScanInfo> map) {
    	// Sends every app in the map to the cloud, merges the verdicts into the same map objects,
    	// saves them to the database, and returns the apps flagged as viruses. The map is cleared
    	// before returning.
    	LogUtil.info("MS-SDK", "start doScan");
        
        // The code is reset so that a code left by a previous scan is not reported again.
        mCheckResultCode = Constants.MSSDK_TASK_RESULT_NONE;
        
        // A null or empty map returns null and leaves the code at NONE.
        if(null == map || map.isEmpty()) {
            return null;
        }
        
        List<AppVirusScanInfo> skippedResults = new ArrayList<AppVirusScanInfo>();
        List<AppVirusScanInfo> results = new ArrayList<AppVirusScanInfo>();
        List<AppInfo> appInfoList = new ArrayList<AppInfo>();
        
        Iterator<Map.Entry<String, AppVirusScanInfo>> iter = map.entrySet().iterator();
        while(iter.hasNext()) {
            Map.Entry<String, AppVirusScanInfo> entry = iter.next();
            AppVirusScanInfo item = entry.getValue();
            
            //上次已扫出病毒的应用，云端扫描失败时保留其结果
            if(item.isVirus){
                // No continue follows, so these apps are sent to the cloud as well. skippedResults
                // is used only if the cloud step throws.
                skippedResults.add(item);
                LogUtil.info("MS-SDK", "Skip " + item.pkgName + " check, info: " + item.toString());
            } 

            AppInfo appInfo = new AppInfo();
            appInfo.apkmd5 = item.fileMD5String;
            appInfo.pkgname = item.pkgName;
            appInfo.appname = item.appName;
            appInfo.certmd5 = item.sigMD5String;
            appInfo.size = item.fileSize;
            // The install time sent is the formatted last update time. The first install time goes
            // into the extra JSON instead.
            appInfo.installtime = CommonUtil.getDateStr(item.latestUpdateTime);
            appInfo.vername = item.verName;

            // extra is the app's traffic statistics for its uid plus firstInstallTime. A failure
            // to add the date is logged, and the statistics are still sent.
            com.alibaba.fastjson.JSONObject appStat = TrafficStatsUtil.getAppTrafficStats(mContext, item.uid);
            try {
				appStat.put("firstInstallTime", CommonUtil.getDateStr(item.firstInstallTime));
			} catch (Exception e) {
				LogUtil.error("MS-SDK", "doScan format firstInstallTime : " + e.getMessage());
			}
            appInfo.extra = appStat.toString(); 

            appInfoList.add(appInfo);
        }
        if (LogUtil.DEBUG) {
            LogUtil.info("MS-SDK", "========= start scan app list =========");
            Iterator<AppInfo> listIter = appInfoList.iterator();
            while (listIter.hasNext()) {
                AppInfo item = listIter.next();
                LogUtil.info("ms-sdk", "TestData, packagename: " + item.pkgname + ", appname: " + item.appname + "extra: " + item.extra);
            }
            LogUtil.info("MS-SDK", "========= end scan app list =========");
        }
        
        List<AppVirusScanInfo> cloudOutApps = null;
        try {
            long begin = System.currentTimeMillis();
            LogUtil.info("MS-SDK", "===========start cloud scan===========");
            // The request identifies each app by its APK file MD5, and the response is parsed back
            // into scan records keyed by package name.
            List<AppVirusScanInfo> scanFromCloud = ResultParser.parseToScanResult(
            		NetWorkManager.getCloudRequestSender(mContext).cloudScan(buildCloudScanKgbRequest(ScanItemType.APK_HASH_MD5, appInfoList)));
            cloudOutApps = scanFromCloud;
            LogUtil.info("MS-SDK", "TestData, cloud scan cost: " + (System.currentTimeMillis() - begin));
            if(scanFromCloud == null ){
                LogUtil.error("MS-SDK", "cloudScan return null value");
                // A null response is thrown so it takes the same path as a network failure: the
                // OTHER_ERROR code and fallback to previous verdicts.
                throw new NullPointerException("");
            }
            // 解析云端扫描结果
            Iterator<AppVirusScanInfo> cloudOutAppsIter = cloudOutApps.iterator();
            while (cloudOutAppsIter.hasNext()) {
                AppVirusScanInfo itemOut = cloudOutAppsIter.next();
                
                String key = itemOut.pkgName;
                // Cloud results are matched to local records by package name, and results for
                // unknown packages are skipped.
                AppVirusScanInfo itemCheck = map.get(key);
                if (itemCheck == null){
                    LogUtil.info("MS-SDK", "Cannot find app from cloud scan, flag: " + key);
                    continue;
                }

                if (itemOut.isVirus) {
                    VirusInfo virusInfo = new VirusInfo();
                    virusInfo.desc = itemOut.virusDesc;
                    virusInfo.level = itemOut.virusLevel;
                    virusInfo.name = itemOut.virusName;
                    virusInfo.type = itemOut.virusType;
                    virusInfo.isCTU = itemOut.isCtu;
                    virusInfo.genuinePkgName = itemOut.genuinePkgName;
                    // addVirusInfo returns the record it was given, so every matched virus verdict
                    // is flagged and added to the results.
                    if(addVirusInfo(itemCheck, virusInfo) != null) {
                        itemCheck.isVirus = true;
                        results.add(itemCheck);
                    }
                } else {
                    // A clean verdict clears an earlier virus flag, so the database stops
                    // reporting that app.
                    itemCheck.isVirus = false;
                }
                itemCheck.checkTime = System.currentTimeMillis();
                // Apps missing from the cloud response keep their old flag and checkTime, and are
                // still written by updateAppsToDB along with the others.
                map.put(key, itemCheck);
            }
            AppUtil.updateAppsToDB(mContext, map);
            
            //关闭数据库
            AppVirusDBHelper.getInstance(mContext).close();
        } catch(Throwable e){
            mCheckResultCode = Constants.MSSDK_TASK_RESULT_OTHER_ERROR;
            LogUtil.error("MS-SDK", "cloudScan Error");
            // On failure the previously known virus apps are appended to whatever results were
            // already added, so earlier verdicts are still reported.
            if (skippedResults.size() > 0) {
                results.addAll(skippedResults);
            }
        }
        finally{
            // Returning from finally means the method returns results on every path after the map
            // check, including when the cloud step threw.
            Iterator<AppVirusScanInfo> resultIter = results.iterator();
            while(resultIter.hasNext()) {
                AppVirusScanInfo item = resultIter.next();
                LogUtil.info("MS-SDK", "TestData, scan result: " + item.toString());
            }
            
            // Clearing the map empties the caller's own map, so callers must not read it after
            // doScan returns.
            if(null != map)
                map.clear();
            if(null != cloudOutApps)
                cloudOutApps.clear();
            appInfoList.clear();
            return results;
        }
    }
}
