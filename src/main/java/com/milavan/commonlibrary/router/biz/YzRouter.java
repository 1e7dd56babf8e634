/*
 * Builds a Router already tagged with the station biz type, which makes GuoGuoRouterProvider pick
 * the station web view for h5 pages.
 */
package com.milavan.commonlibrary.router.biz;

import android.content.Context;

import com.milavan.commonlibrary.router.Router;

/**
 * @desc:
 *      URL Router的封装，使用业务自己的参数，具体配置和使用，请参考RouterManager。
 */
public class YzRouter {
    public static final String ROUTER_BIZ_STATION = "station";

    public static Router from(Context context) {
        return Router.from(context).withBizType(ROUTER_BIZ_STATION);
    }
}
