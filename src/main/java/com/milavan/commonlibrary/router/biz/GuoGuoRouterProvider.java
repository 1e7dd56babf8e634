/*
 * Supplies the container URIs and argument bundles that the router processors use to send a
 * request to a web, Weex or RN page. Only the web container URI depends on bizType; each bundle
 * method puts the request string under fixed keys and ignores bizType.
 */
package com.milavan.commonlibrary.router.biz;

import android.net.Uri;
import android.os.Bundle;

import com.milavan.commonlibrary.router.manager.BaseRouterProvider;

public class GuoGuoRouterProvider extends BaseRouterProvider {

    @Override
    public Uri getWebContainerUri(String bizType) {
        // The comparison ignores case. The station biz type, as set by YzRouter, gets the station
        // web view route; any other value, null included, gets the generic web container.
        if (YzRouter.ROUTER_BIZ_STATION.equalsIgnoreCase(bizType)) {
            String stationWebviewUrl = "guoguo://go/stationWebView";
            return Uri.parse(stationWebviewUrl);
        }
        String url = "http://milavan.com/windvane_go";
        return Uri.parse(url);
    }

    @Override
    public Bundle getWebContainerBundle(String data, String bizType) {
        Bundle bundle = new Bundle();
        bundle.putString("url", data);
        return bundle;
    }

    @Override
    public Uri getWeexContainerUri(String bizType) {
        String weexUrl = "guoguo://go/weex/weexPage";
        return Uri.parse(weexUrl);
    }

    @Override
    public Bundle getWeexContainerBundle(String url, String bizType) {
        Bundle bundle = new Bundle();
        // The same URL goes under both keys, so a container that reads either name finds it.
        bundle.putString("bundleUrl", url);
        bundle.putString("url", url);
        return bundle;
    }

    @Override
    public Uri getRNContainerUri(String bizType) {
        String url = "http://milavan.com/rn_container";
        return Uri.parse(url);
    }

    @Override
    public Bundle getRNContainerBundle(String url, String bizType) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        return bundle;
    }

}
