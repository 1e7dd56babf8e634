package com.milavan.commonlibrary.router.manager;

/**
 * Provider defaults: redirects on, page type in "navType", business in "bizType".
 */
public abstract class BaseRouterProvider implements IRouterProvider {

    @Override
    public boolean switchRedirect() {
        return true;
    }

    @Override
    public String getNavTypeQueryKey() {
        return "navType";
    }

    @Override
    public String getBizTypeQueryKey() {
        return "bizType";
    }
}
