package com.milavan.commonlibrary.utils.urljump;

import com.milavan.commonlibrary.base.CommonLibraryApplication;
import com.milavan.commonlibrary.router.Router;

/**
 * Hands a link that a web page cannot open itself (a deep link) to the app's router.
 */
public class UrlJumper {

    public static boolean jumpNative(String url) {
        return Router.from(CommonLibraryApplication.applicationContext).toUri(url);
    }
}
