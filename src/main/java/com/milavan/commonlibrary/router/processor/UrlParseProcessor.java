/*
 * Chooses the container for a request from its navtype query parameter and rewrites the intent
 * toward it. First it merges extras and query parameters both ways, so the URL handed on carries
 * the extras and the extras carry the query values. A native or missing navtype leaves the target
 * as is. rn, h5 and weex swap the data for the provider's container URI and add the provider's
 * bundle, built from the merged URL string.
 */
package com.milavan.commonlibrary.router.processor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.milavan.commonlibrary.router.manager.IRouterProvider;
import com.milavan.commonlibrary.router.manager.RouterManager;

import java.util.Set;

public class UrlParseProcessor extends BaseRouterProcessor {

    public static final String TAG = RouterManager.TAG;

    public UrlParseProcessor(IRouterProvider provider) {
        super(provider);
    }


    @Override
    public boolean beforeNavTo(Intent intent, String bizType) {
        Log.i(TAG, "solve start");
        try {
            // This runs first, so dataString below already includes the extras appended as query
            // parameters. A null data URI throws inside the merge and is caught, leaving the
            // intent as it was.
            intent = mergeBundleAndQueryParams(intent);
            Uri requestUri = intent.getData();
            String dataString = intent.getDataString();
            // The provider's key is tried first, and the lowercase navtype name only as a
            // fallback. Values compare ignoring case, so RN and rn both select the RN container.
            String pageType = requestUri.getQueryParameter(mRouterProvider.getNavTypeQueryKey());

            // 兼容小写的navtype参数
            if (TextUtils.isEmpty(pageType)) {
                pageType = requestUri.getQueryParameter("navtype");
            }
            String queryBizType = requestUri.getQueryParameter(mRouterProvider.getBizTypeQueryKey());

            // A biz type in the query overrides the one passed in, and it is the value the
            // provider receives when choosing container URIs.
            if (!TextUtils.isEmpty(queryBizType)) {
                bizType = queryBizType;
            }
            Log.i(TAG, "solve pageType:" + pageType);

            // A missing navtype and an unrecognised one both leave the merged intent unchanged;
            // every path returns true.
            if (TextUtils.isEmpty(pageType)) {
                return true;
            } else if ("native".equalsIgnoreCase(pageType)) {
                Log.i(TAG, "solve result: native");
                // native 页面，不需要处理
            } else if ("rn".equalsIgnoreCase(pageType)) {
                intent.setData(mRouterProvider.getRNContainerUri(bizType));
                Bundle bundle = mRouterProvider.getRNContainerBundle(dataString, bizType);
                intent.putExtras(bundle);
                Log.i(TAG, "solve result: rn " + "containerUri=" + mRouterProvider.getRNContainerUri(bizType));
            } else if ("h5".equalsIgnoreCase(pageType)) {
                intent.setData(mRouterProvider.getWebContainerUri(bizType));
                Bundle bundle = mRouterProvider.getWebContainerBundle(dataString, bizType);
                intent.putExtras(bundle);
                Log.i(TAG, "solve result: h5 " + "containerUri=" + mRouterProvider.getWebContainerUri(bizType));
            } else if ("weex".equalsIgnoreCase(pageType)) {
                intent.setData(mRouterProvider.getWeexContainerUri(bizType));
                Bundle bundle = mRouterProvider.getWeexContainerBundle(dataString, bizType);
                intent.putExtras(bundle);
                Log.i(TAG, "solve result: weex " + "containerUri=" + mRouterProvider.getWeexContainerUri(bizType));
            }

        } catch (Exception e) {
            Log.i(TAG, "solve error:" + e);
        }

        return true;
    }

    /**
     * 把url中query 参数和 extras 参数合并到extras
     * 目前只处理了String类型和 boolean类型
     */
    private Intent mergeBundleAndQueryParams(Intent intent) {
        // Merges both ways: every extra is appended to the URI as a string, and every original
        // query parameter is copied into extras. The name set comes from the original URI, so
        // appended extras are not copied back. Example: query a=true&b=2 with extra c=5 gives a
        // URI ending a=true&b=2&c=5, and extras holding a as a boolean, b as the String "2", and c
        // unchanged.
        Uri requestUri = intent.getData();
        Bundle extras = intent.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        Set<String> queryNameSet = requestUri.getQueryParameterNames();
        Uri.Builder uriBuilder = requestUri.buildUpon();

        for (String extraParamName : extras.keySet()) {
            // String.valueOf turns a null extra into the text null and other values into their
            // toString form; a name present both as an extra and in the query appears twice in the
            // URI.
            uriBuilder.appendQueryParameter(extraParamName, String.valueOf(extras.get(extraParamName)));
        }

        // 把query参数加入到extras中
        for (String queryName : queryNameSet) {
            String queryValue = requestUri.getQueryParameter(queryName);
            // 这里硬编码，"true"/"false"按bool类型处理
            if ("false".equalsIgnoreCase(queryValue) || "true".equalsIgnoreCase(queryValue)) {
                extras.putBoolean(queryName, Boolean.valueOf(queryValue));
            } else {
                extras.putString(queryName, queryValue);
            }
        }
        Uri finalUri = uriBuilder.build();

        intent.setData(finalUri);
        intent.putExtras(extras);
        return intent;
    }

}
