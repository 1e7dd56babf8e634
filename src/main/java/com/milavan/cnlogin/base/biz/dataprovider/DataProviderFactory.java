/*
 * Holds the one process-wide IDataProvider in a static field that the rest of the code reads
 * through getDataProvider.
 */
package com.milavan.cnlogin.base.biz.dataprovider;

import android.support.annotation.NonNull;

public class DataProviderFactory {

    private static IDataProvider dataProvider;

    @NonNull
    public static IDataProvider getDataProvider() {
        // Throws IllegalStateException until setDataProvider has stored a non-null value, so
        // LoginInitBase.init must be called after it.
        if (dataProvider == null) {
            throw new IllegalStateException("data provider is null");
        }

        return dataProvider;
    }

    public static void setDataProvider(IDataProvider dataProvider) {
        DataProviderFactory.dataProvider = dataProvider;
    }
}
