package com.milavan.commonlibrary.router.processor;

import com.milavan.commonlibrary.router.Router;
import com.milavan.commonlibrary.router.manager.IRouterProvider;

/**
 * A router preprocessor that reads its settings from the business provider.
 */
public abstract class BaseRouterProcessor implements Router.RouterPreprocessor {

    protected IRouterProvider mRouterProvider;

    public BaseRouterProcessor(IRouterProvider provider) {
        mRouterProvider = provider;
    }
}
