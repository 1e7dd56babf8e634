/*
 * Joins the config, variable, extension and business providers into the single object that
 * DataProviderFactory hands out, and adds logInfo.
 */
package com.milavan.cnlogin.base.biz.dataprovider;

import android.support.annotation.NonNull;

public interface IDataProvider extends ConfigProvider, VariableProvider, ExtProvider, BizProvider {
    @NonNull
    String logInfo();

}
