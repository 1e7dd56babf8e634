/*
 * Answers the page's getDeviceInfo call with the app's version name and code as a JSON string, and
 * reports any failure through the error callback instead of throwing.
 */
package com.milavan.netcom.windvane.module;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.netcom.dto.JSResultDTO;
import com.milavan.netcom.utils.IotCommonDeviceUtils;

/**
 * 功能描述: 获取设备相关信息
 */

public class DeviceInfoModule extends WVApiPlugin {

	public static final String TAG = DeviceInfoModule.class.getSimpleName();

	@Override
    protected boolean execute(String action, String params, WVCallBackContext callback) {
        // Only getDeviceInfo is handled; returning false for any other action tells the bridge
        // this plugin did not take it.
        if("getDeviceInfo".equals(action)) {
			getDeviceInfo(callback);
            return true;
        }

        return false;
    }

	/**
	 * 获取设备相关信息
	 */
	private void getDeviceInfo(WVCallBackContext callback){
		try {
			IotCommonDeviceUtils deviceUtils  = new IotCommonDeviceUtils(getContext());
			String versionName = deviceUtils.getVerName();
			int versionCode = deviceUtils.getVersionCode();
			if (callback != null) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("appVersionName", versionName);
				jsonObject.put("appVersionCode", versionCode);
				callback.success(jsonObject.toJSONString());
			}
		} catch (Exception e) {
			// A failure, such as one while reading version data, becomes an error payload with
			// success false and the exception message as result.
			e.printStackTrace();
			if (callback != null) {
				JSResultDTO jsResult = new JSResultDTO();
				jsResult.success = false;
				jsResult.result = e.getMessage();
				callback.error(JSON.toJSONString(jsResult));
			}
		}
	}
}
