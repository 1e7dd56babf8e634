package com.milavan.commonlibrary.router.manager;

import android.net.Uri;
import android.os.Bundle;

/**
 * What a business gives the router: whether to apply redirects, the query keys naming the page
 * type and business, and the container page (and its start extras) for H5, Weex and RN pages.
 */
public interface IRouterProvider {

    boolean switchRedirect();

    String getNavTypeQueryKey();

    String getBizTypeQueryKey();

    Uri getWebContainerUri(String bizType);

    Bundle getWebContainerBundle(String data, String bizType);

    Uri getWeexContainerUri(String bizType);

    Bundle getWeexContainerBundle(String url, String bizType);

    Uri getRNContainerUri(String bizType);

    Bundle getRNContainerBundle(String url, String bizType);
}
