/*
 * Last step of a pop chain: optionally attach a result, then start.
 */
package com.milavan.phoenix.pop;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

public interface PopFlow {

    @CheckResult
    @NonNull
    PopFlow result(@NonNull Object object);

    void start();

}
