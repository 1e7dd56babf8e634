/*
 * Callbacks for URL interception, page start and finish, and received page titles.
 */
package com.milavan.cnlogin.biz.h5;

public interface IWebViewClient {

    boolean shouldOverrideUrlLoading(String url);

    void onPageFinished(String url);

    void onPageStarted(String url);

    void onReceivedTitle(String title);
}
