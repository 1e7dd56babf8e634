/*
 * First step of a pop chain: choose a count or an index key, then continue with PopFlow.
 */
package com.milavan.phoenix.pop;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

public interface PopTarget extends PopFlow {

    @CheckResult
    @NonNull
    PopFlow count(int count);

    @CheckResult
    @NonNull
    PopFlow target(@NonNull String indexKey);

}
