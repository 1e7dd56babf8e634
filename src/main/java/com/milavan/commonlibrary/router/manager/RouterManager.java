/*
 * Singleton that wires a business IRouterProvider into the static Router. It registers the
 * redirect processor when the provider enables it, then the URL-parse processor. It also installs
 * an exception handler that reroutes a failing request to the web container with the full original
 * URL. All lasting state lives in Router's static registrations rather than in this object.
 */
package com.milavan.commonlibrary.router.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.milavan.commonlibrary.router.Router;
import com.milavan.commonlibrary.router.processor.RedirectProcessor;
import com.milavan.commonlibrary.router.processor.UrlParseProcessor;

/**
 * @desc: URL路由Manager。 URl路由处理流程为:
 *          1、根据重定向规则表指向重定向的URL。注： 重定向规则表为在线配置数据
 *          2、使用URl中的navtype参数作为路由关键字确认路由类型。注： 路由类型为native或rn或h5或weex之一
 *          3、设置最终请求（data字段/参数extras字段)并交由对应容器处理。
 */
public class RouterManager {
    public static final String TAG = "RouterManager";

    private Context mContext;
    private static RouterManager instantse;

    /**
     * Lazy singleton without synchronization: only the context passed on the first call is kept,
     * and contexts passed later are ignored.
     */
    public static RouterManager getInstantse(Context context) {
        if (instantse == null) {
            instantse = new RouterManager(context);
        }
        return instantse;
    }

    private RouterManager(Context context) {
        this.mContext = context;
    }

    /**
     * 使用业务实现的provider创建url router
     *
     * @param provider 具体业务的配置提供者
     */
    public void init(final IRouterProvider provider) {
        // A null provider registers nothing, so Router gets no processors or exception handler
        // from this class.
        if (provider == null) {
            return;
        }

        // 规则转向Processor
        if (provider.switchRedirect()) {
            // This is registered ahead of the URL-parse processor, so if Router runs processors in
            // registration order, navtype parsing sees the redirected data.
            Router.registerStickPreprocessor(new RedirectProcessor(provider, mContext));
        }

        // URL解析的Processor
        Router.registerStickPreprocessor(new UrlParseProcessor(provider));

        // 处理exception的handler
        Router.setExceptionHandler(new Router.NavExceptionHandler() {

            @Override
            public boolean onException(Intent intent, String bizType, Exception e) {
                Log.i(TAG, "exception handle: start");
                // Returning false reports that the intent was not rewritten, since there is no
                // data to hand to the web container.
                if (intent == null || intent.getData() == null) {
                    Log.i(TAG, "exception handle: intent is null");
                    return false;
                }

                // A biz type in the URL's own query overrides the one passed in, the same rule
                // UrlParseProcessor applies.
                String queryBizType = intent.getData().getQueryParameter(provider.getBizTypeQueryKey());
                if (!TextUtils.isEmpty(queryBizType)) {
                    bizType = queryBizType;
                }
                Log.i(TAG, "exception handle: bizType=" + bizType);

                // The full failing URL, query included, is read before setData replaces it; it
                // then becomes the web container's url argument.
                String formatData = intent.getDataString();
                intent.setData(provider.getWebContainerUri(bizType));
                Bundle bundle = provider.getWebContainerBundle(formatData, bizType);
                intent.putExtras(bundle);
                Log.i(TAG, "exception handle result:" + formatData + " >>> " + provider.getWebContainerUri(bizType));
                return true;
            }
        });
    }

}
