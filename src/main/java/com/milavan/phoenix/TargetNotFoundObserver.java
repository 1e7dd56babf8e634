package com.milavan.phoenix;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface TargetNotFoundObserver {


    /**
     * Called when the target with special index key was not found;
     *
     * @param context  the context
     * @param uri      the uri with index key
     * @param bundle   the bundle with index key
     * @param request the request code with index key
     */
    void onTargetNotFound(@NonNull Context context, @NonNull Uri uri, @NonNull Bundle bundle, @Nullable Integer request);

}
