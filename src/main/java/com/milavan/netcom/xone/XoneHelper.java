/*
 * Sets up the Wenger device SDKs and XoneBLM, then keeps the server-side device record in step
 * with the employee's organisation. init stores the context in sContext and starts device
 * auto-registration. When registration succeeds, the listener reads the cached current org from
 * shared preferences, takes its employeeId and requests the org details. The province, city,
 * district and town codes from that reply pass through updateDeviceInfo and reportDeviceInfo into
 * WengerInit.updateDeviceInfo. sContext is the state all these steps share, so init must run
 * before any device info is built or reported, while the OTA methods simply delegate to
 * WengerUpgrade.
 */
package com.milavan.netcom.xone;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.milavan.netcom.dto.RequestDTO;
import com.milavan.netcom.request.CommonRequestWrapper;
import com.milavan.netcom.utils.SharePreferenceHelper;
import com.milavan.wenger_apm.XoneBLM;
import com.milavan.wenger_base.WBasic;
import com.milavan.wenger_base.WengerBase;
import com.milavan.wenger_base.basic.AutoRegisterProvider;
import com.milavan.wenger_base.config.IOTAppConfig;
import com.milavan.wenger_base.utils.StringUtil;
import com.milavan.wenger_base.utils.TelephonyUtils;
import com.milavan.wenger_core.WengerCore;
import com.milavan.wenger_init.WengerInit;
import com.milavan.wenger_init.manager.OnRegisterListener;
import com.milavan.wenger_init.manager.OnUpdateInfoListener;
import com.milavan.wenger_upgrade.WengerUpgrade;
import com.ta.utdid2.device.UTDevice;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class XoneHelper {

    public static final String TAG = "XoneInitializer";

    /**
     * Product identifiers passed to WengerInit and WengerUpgrade. productCode is also sent with
     * every device-info update.
     */
    private static final String productMainAppId = "netcom";
    private static final String productCode = "ywt-app";                //驿网通 App
    private static final String productKey = "a3";                      //驿网通 App

    /**
     * Set by init and read by the registration callback, the SN lookup and reporting. While it is
     * null, the SN falls back to an empty string and the bluetooth-name lookup throws inside its
     * catch.
     */
    private static Context sContext = null;

    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void initInMain(final Context context) {
        // Posting to the main looper makes init run on the UI thread whatever thread calls this.
        // The call returns before init has run.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                init(context);
            }
        });
    }

    public static void init(Context context) {
        // Stored before registration starts, because onRegisterListener later passes sContext on
        // to getEmployeeId.
        sContext = context;
        // 初始化wengerBase
        WengerBase.init(context);
        WengerBase.changeMTOPEnv(IOTAppConfig.getCurrentEnvIndex());
        // 初始化wengerInit
        WengerInit.init(context);
        WengerInit.setProductInfo(productCode, productKey);
        // The registration result arrives in onRegisterListener. Success starts the employee and
        // org lookup that ends in a device-info update.
        WengerInit.autoRegisterDevice(context, null, null, onRegisterListener);
        // 初始化wengerCore
        WengerCore.init(context, false);
        WengerCore.setBasicProvider(new AutoRegisterProvider());
        // 初始化wengerUpgrade
        WengerUpgrade.init(context, productMainAppId);

        //初始化XoneBLM
        XoneBLM.init((Application) context);

    }

    /**
     * 初始化 检查OTA升级信息，并周期定时检查。
     *
     * @param channel 渠道号
     */
    public static void otaInitCheck(String channel) {
        WengerUpgrade.initCheck();
        // Read as milliseconds, 3 * 3600 * 1000 = 10,800,000 is a three-hour interval, well within
        // int range.
        WengerUpgrade.startTimingCheck(channel, 3 * 3600 * 1000);
    }

    /**
     * 主动检查是否有更新
     */
    public static void otaManualCheck() {
        WengerUpgrade.startCheck(true);
    }

    /**
     * 设定是否由SDK统一处理版本更新弹窗
     */
    public static void otaShowUpgradeDialog(Context applicationContext, boolean isShow) {
        WengerUpgrade.setShowUpgradeDialog(applicationContext, isShow);
    }


    /**
     * 设备成功注册后可通过改API更新设备信息
     *
     * @param innerDigitalSpaceCode 业务空间编码。来源于org/getOrg接口
     * @param innerOutDeviceId      设备维护方设备Id，如：工号。来源于org/getOrg接口
     * @param provinceCode          省
     * @param cityCode              市
     * @param distrCode             区
     * @param townCode              街道
     */
    public static void updateDeviceInfo(String innerDigitalSpaceCode, String innerOutDeviceId, long provinceCode,
                                        long cityCode, long distrCode, long townCode) {
        // Device attributes come from Build, the UT device id and the carrier name. The caller
        // supplies only the org code and the employee id.
        Map<String, Object> deviceExtInfo = new HashMap<>();

        deviceExtInfo.put("supplier", Build.BRAND);                //供货商：品牌
        deviceExtInfo.put("innerDigitalSpaceCode", innerDigitalSpaceCode);      //业务空间编码
        deviceExtInfo.put("innerOutDeviceId", innerOutDeviceId);        //设备维护方设备Id
        deviceExtInfo.put("snCode", getDeviceSNCode());                 //设备SN 码
        try {
            // Wrapped on its own so that a failed bluetooth-name lookup, including one caused by a
            // null sContext, only drops the name while the rest of the map is still reported.
            deviceExtInfo.put("name", Settings.Secure.getString(sContext.getContentResolver(), "bluetooth_name"));    //设备名称：蓝牙名称
        } catch (Exception e) {
            e.printStackTrace();
        }
        deviceExtInfo.put("osVersion", Build.VERSION.RELEASE);             //系统版本
        deviceExtInfo.put("networkSupplier", TelephonyUtils.getOperatorNameV2());       //网络运营商
        deviceExtInfo.put("innerHardwareVersion", Build.MODEL);         //系统硬件版本

        Map<String, Object> bizExtInfo = new HashMap<>();
        // The keys end in Id while the parameters end in Code. requestAppConfig passes the org's
        // areaId as distrCode, so it is reported as districtId.
        bizExtInfo.put("provinceId", provinceCode);               //所在省份码
        bizExtInfo.put("cityId", cityCode);                   //所在城市码
        bizExtInfo.put("districtId", distrCode);                //所在地区码
        bizExtInfo.put("townId", townCode);     //所在街道码

        Log.d(TAG, "deviceExtInfo: " + JSON.toJSONString(deviceExtInfo));
        Log.d(TAG, "bizExtInfo: " + JSON.toJSONString(bizExtInfo));
        // Nothing here checks that the ids are non-zero. The zero defaults from a failed org
        // lookup are sent as they are.
        reportDeviceInfo(bizExtInfo, deviceExtInfo);
    }

    /**
     * 设备注册回调
     */
    private static final OnRegisterListener onRegisterListener = new OnRegisterListener() {
        @Override
        public void onSuccess(String deviceId, String deviceToken) {
            Log.i(TAG, "device register success, deviceId: " + deviceId);
            // The deviceId and token are only logged. The lookup that follows relies on sContext
            // having been set in init and stops silently when no org is cached.
            getEmployeeId(sContext);
        }

        @Override
        public void onError(String error) {
            Log.e(TAG, "device register error: " + error);
        }
    };

    /**
     * 设备信息更新回调
     */
    private static OnUpdateInfoListener onUpdateInfoListener = new OnUpdateInfoListener() {
        // Update results are only logged, and a failed update is not retried here.
        @Override
        public void onSuccess() {
            Log.i(TAG, "device info update success");
        }

        @Override
        public void onError(String error) {
            Log.i(TAG, "device info update error: " + error);
        }
    };

    private static String getDeviceSNCode() {
        // The UTDID serves as the SN code. Before init it is an empty string rather than null.
        if (sContext != null) {
            return UTDevice.getUtdid(sContext);
        } else {
            return "";
        }
    }

    /**
     * 上报设备信息
     */
    public static void reportDeviceInfo(Map<String, Object> bizExtInfo, Map<String, Object> deviceExtInfo) {
        String uniqueId = WBasic.getUniqueId();
        if (!StringUtil.isNull(uniqueId)) {
            // 去掉 uniqueId 的前两位
            String insideOutDeviceId = uniqueId.substring(2);
            WengerInit.updateDeviceInfo(sContext, productCode, insideOutDeviceId, bizExtInfo, deviceExtInfo, onUpdateInfoListener);
        }
    }

    private static void getEmployeeId(Context context) {
        if (context == null) {
            return;
        }
        // The cached org is a JSON string stored under this key. A missing or empty cache ends the
        // chain without sending a request.
        String currentOrgCache = SharePreferenceHelper.getInstance(context).getStringStorage("M_YIWANGTONG_CURRENG_ORG");
        if (currentOrgCache == null || "".equals(currentOrgCache)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(currentOrgCache);
            // getString throws when employeeId is absent, and the catch below swallows that, so a
            // cache without the key also ends the chain silently.
            String employeeId = jsonObject.getString("employeeId");
            if (!TextUtils.isEmpty(employeeId)) {
                requestAppConfig(context, employeeId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void requestAppConfig(Context context, String employeeId) {
        CommonRequestWrapper wrapper = new CommonRequestWrapper();
        RequestDTO reqDto = new RequestDTO();
        // Queries the getOrg API with the employee id as its only parameter, and the response
        // drives the device-info update.
        reqDto.api = "mtop.milavan.express.outlets.app.getOrg";
        reqDto.v = "1.0";
        reqDto.dataMap = new HashMap<>();
        reqDto.dataMap.put("employeeId", employeeId);

        wrapper.request(reqDto, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                // Both failure callbacks only log, so no device-info update is sent and nothing
                // retries the request.
                Log.e("getEmployeeId", "getRetMsg 》》 " + mtopResponse.getRetMsg());
            }

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                JSONObject jsonObject = mtopResponse.getDataJsonObject();
                if (jsonObject != null) {
                    String cpOrgCode;
                    long provinceId;
                    long cityId;
                    long town;
                    long area;
                    // Each field is read in its own try, so one missing or malformed value falls
                    // back to an empty string or 0L without losing the others. For example, a
                    // response lacking townId still reports its province and city.
                    try {
                        cpOrgCode = jsonObject.getString("cpOrgCode");
                    } catch (Exception e) {
                        e.printStackTrace();
                        cpOrgCode = "";
                    }
                    try {
                        provinceId = jsonObject.getLong("provinceId");
                    } catch (Exception e) {
                        e.printStackTrace();
                        provinceId = 0L;
                    }
                    try {
                        cityId = jsonObject.getLong("cityId");
                    } catch (Exception e) {
                        e.printStackTrace();
                        cityId = 0L;
                    }
                    try {
                        town = jsonObject.getLong("townId");
                    } catch (Exception e) {
                        e.printStackTrace();
                        town = 0L;
                    }
                    try {
                        area = jsonObject.getLong("areaId");
                    } catch (Exception e) {
                        e.printStackTrace();
                        area = 0L;
                    }

                    Log.e("getEmployeeId", "cpOrgCode: " + cpOrgCode);
                    Log.e("getEmployeeId", "employeeId: " + employeeId);
                    Log.e("getEmployeeId", "provinceId: " + provinceId);
                    Log.e("getEmployeeId", "cityId: " + cityId);
                    Log.e("getEmployeeId", "areaId: " + area);
                    Log.e("getEmployeeId", "townId: " + town);
                    // The argument order puts areaId in the district slot and townId in the town
                    // slot of updateDeviceInfo.
                    updateDeviceInfo(cpOrgCode, employeeId, provinceId, cityId, area, town);
                } else {
                    // With no data object the update is still sent, carrying only the employee id.
                    updateDeviceInfo("", employeeId, 0L, 0L, 0L, 0L);
                }
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestContext) {
                Log.e("getEmployeeId", "i: " + requestType);
            }
        });
    }
}
