/*
 * Rewrites an intent's data URL before navigation, using config-driven redirect rules. The URL
 * without its query string is the lookup key. A per-city gray-scale rule from the HybridGrayScale
 * config group wins over the plain value in the "redirect" config group. When both are empty, the
 * GuoGuoDefaultRedirectUrl table is used. Whichever target wins gets the request's query
 * parameters appended, and gray rules apply only once a city id has been cached in shared
 * preferences.
 */
package com.milavan.commonlibrary.router.processor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.commonlibrary.router.biz.GuoGuoDefaultRedirectUrl;
import com.milavan.commonlibrary.router.manager.IRouterProvider;
import com.milavan.commonlibrary.router.manager.RouterManager;
import com.milavan.commonlibrary.utils.SharedPreUtils;
import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("WeakerAccess")
public class RedirectProcessor extends BaseRouterProcessor {
    public static final String TAG = RouterManager.TAG;

    /**
     * 在线配置数据维度
     */
    static final String GROUP_HYBRID_GRAY_SCALE = "HybridGrayScale";

    static final String HYBRID_GRAY_SCALE_KEY_CITY_GRAY = "city_gray";

    /**
     * 城市数据缓存
     */
    static final String CURRENT_CITY_ID = "CURRENT_CITY_ID";

    private Context mContext;

    public RedirectProcessor(IRouterProvider provider, Context context) {
        super(provider);
        mContext = context;
    }

    @Override
    public boolean beforeNavTo(Intent intent, String bizType) {
        try {
            Uri requestUri = intent.getData();
            String dataString = intent.getDataString();
            String redictRegex = getRedirectKey(dataString);

            // A null or empty data string gives an empty key, so intents without data pass through
            // untouched.
            if (!TextUtils.isEmpty(redictRegex)) {
                String targetRegex = getRedirectValue(redictRegex);

                // 灰度配置优先于普通重定向配置
                String grayTargetRegex = getGrayRedictUrl(redictRegex);
                if (!TextUtils.isEmpty(grayTargetRegex)) {
                    targetRegex = grayTargetRegex;
                }

                // Example: a target with query b=2, for a request whose query is a=1, becomes the
                // target with b=2&a=1.
                if (!TextUtils.isEmpty(targetRegex)) {
                    Log.i(TAG, "redict start");
                    Uri targetUri = Uri.parse(targetRegex);
                    Uri finalUri = copyQueryParams(targetUri, requestUri);
                    intent.setData(finalUri);
                    Log.i(TAG, "redict result:" + requestUri + " >>> " + finalUri);
                } else {
                    // Reached only when neither config source returned a value for the key.
                    String destUrl = GuoGuoDefaultRedirectUrl.getDefaultRedirectUrl(redictRegex);
                    if (!TextUtils.isEmpty(destUrl)) {
                        Uri destUri = Uri.parse(destUrl);
                        Uri finalUri = copyQueryParams(destUri, requestUri);
                        intent.setData(finalUri);
                    }
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "redict error:" + e);
        }

        return true;
    }

    /**
     * request uri 的规则key,不应该有query参数。
     */
    private String getRedirectKey(String dataString) {
        String redirectKey;
        if (!TextUtils.isEmpty(dataString)) {
            int index = dataString.indexOf("?");
            if (index > 0) {
                redirectKey = dataString.substring(0, index);
            } else {
                redirectKey = dataString;
            }
        } else {
            redirectKey = dataString;
        }
        return redirectKey;
    }

    /**
     * 把sourceUri的queryParams拼接到destUri后面，最后返回
     */
    private Uri copyQueryParams(Uri destUri, Uri sourceUri) {
        // If either URI is null, destUri comes back unchanged, with no parameters copied.
        if (destUri == null || sourceUri == null) {
            return destUri;
        }
        Uri.Builder builder = destUri.buildUpon();
        Set<String> queryNameSet = sourceUri.getQueryParameterNames();
        // Each distinct name is appended once with its first value, so a repeated request
        // parameter keeps only its first occurrence. A name the target already has appears twice.
        for (String queryName : queryNameSet) {
            builder.appendQueryParameter(queryName, String.valueOf(sourceUri.getQueryParameter(queryName)));
        }
        return builder.build();
    }

    /**
     * 根据请求的 request uri 合适的重定向uri,通过此方法找到
     *
     * @param redirectKey request uri 的 规则key,不应该带query参数
     */
    private String getRedirectValue(String redirectKey) {
        return getOrangeRedirectValue(redirectKey);
    }

    /**
     * 在线配置中redirect组中获取对应key的Value
     */
    private String getOrangeRedirectValue(String key) {
        // The default "" makes a missing key read as empty, which sends beforeNavTo on to the gray
        // rule or the default table.
        return OrangeConfig.getInstance().getConfig("redirect", key, "");
    }

    /**
     * 获取灰度url
     * {
     * "city_gray":{
     * "cn_28":["cms_grayscale"]
     * },
     * "cms_grayscale":{
     * "redirectUrlList":{
     * "milavan://startapp/appointment_service":{
     * "url":"..."
     * }
     * }
     * }
     * }
     *
     * @param key 形如："milavan://startapp/appointment_service"，用于获取对应的灰度url
     * @return 灰度url
     */
    private String getGrayRedictUrl(String key) {
        // Returns "" unless a gray rule with a non-empty url is found; a missing city id or empty
        // city_gray config also yields "".
        String redirectUrl = "";
        // 执行重定向前需要去缓存读取城市信息
        String cityId = SharedPreUtils.getInstance(mContext).getStringStorage(CURRENT_CITY_ID);

        if (!TextUtils.isEmpty(cityId)) {
            String cityGrayJson = OrangeConfig.getInstance().getConfig(GROUP_HYBRID_GRAY_SCALE,
                    HYBRID_GRAY_SCALE_KEY_CITY_GRAY, "");

            if (TextUtils.isEmpty(cityGrayJson)) {
                return redirectUrl;
            }

            // city_gray must parse to a map from city id to a list of group names, each of which
            // is another key in the same config group; a parse failure lands in the catch and
            // returns "".
            try {
                // 把 city_gray 数据转成map,用于获取缓存中的cityId信息
                Map<String, List<String>> cityMap = JSON.parseObject(cityGrayJson, HashMap.class);

                if (cityMap.containsKey(cityId)) {// 步骤一：判断是否存在cityId的配置
                    // 活动URl 的列表，如{"cms_grayscale"}
                    List<String> cityGrays = cityMap.get(cityId);

                    if (cityGrays == null || cityGrays.size() <= 0) {
                        return redirectUrl;
                    }

                    // 逐个遍历 活动数据
                    for (String cityGray : cityGrays) {
                        // Groups are checked in list order, and a later group holding the key
                        // overwrites the URL from an earlier one, so the last match wins.
                        String grayData = OrangeConfig.getInstance().getConfig(GROUP_HYBRID_GRAY_SCALE, cityGray, "");

                        if (TextUtils.isEmpty(grayData)) {
                            continue;
                        }
                        JSONObject grayDataRoot = JSON.parseObject(grayData);
                        // A group without redirectUrlList, or with an empty one, is skipped rather
                        // than ending the search.
                        if (grayDataRoot.containsKey("redirectUrlList")) {// 步骤二：取出重定向配置表
                            String redirectUrlListJson = grayDataRoot.getString("redirectUrlList");

                            if (TextUtils.isEmpty(redirectUrlListJson)) {
                                continue;
                            }

                            JSONObject redirectUrlListJsonObj = JSON.parseObject(redirectUrlListJson);

                            if (redirectUrlListJsonObj.containsKey(key)) { // 步骤三：取出key对应的重定向配置的url
                                // A null or non-object entry throws here; the catch then returns
                                // whatever URL earlier groups already set, and later groups are
                                // not checked.
                                JSONObject redictUrlJson = redirectUrlListJsonObj.getJSONObject(key);
                                String url = redictUrlJson.getString("url");

                                if (!TextUtils.isEmpty(url)) {
                                    redirectUrl = url;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                return redirectUrl;
            }
        }
        return redirectUrl;
    }
}
