package com.milavan.commonlibrary.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens a page by URL: the intent (VIEW, the URL, the extras) passes every registered
 * preprocessor in order, any of which may rewrite it or stop the navigation by returning false;
 * then the activity that answers the final URL is started. When no activity answers, the
 * exception handler may rewrite the intent once more (for example to the web container) and it is
 * started again.
 */
public class Router {

    private static final String TAG = "Router";

    public interface RouterPreprocessor {
        boolean beforeNavTo(Intent intent, String bizType);
    }

    public interface NavExceptionHandler {
        boolean onException(Intent intent, String bizType, Exception e);
    }

    private static final List<RouterPreprocessor> sPreprocessors = new CopyOnWriteArrayList<>();
    private static NavExceptionHandler sExceptionHandler;

    private final Context mContext;
    private final Bundle mExtras = new Bundle();
    private String mBizType;

    private Router(Context context) {
        mContext = context;
    }

    public static Router from(Context context) {
        return new Router(context);
    }

    public static void registerStickPreprocessor(RouterPreprocessor preprocessor) {
        if (preprocessor != null) {
            sPreprocessors.add(preprocessor);
        }
    }

    public static void setExceptionHandler(NavExceptionHandler handler) {
        sExceptionHandler = handler;
    }

    public Router withBizType(String bizType) {
        mBizType = bizType;
        return this;
    }

    public Router withExtras(Bundle extras) {
        if (extras != null) {
            mExtras.putAll(extras);
        }
        return this;
    }

    public boolean toUri(String url) {
        return !TextUtils.isEmpty(url) && toUri(Uri.parse(url));
    }

    public boolean toUri(Uri uri) {
        if (mContext == null || uri == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtras(mExtras);
        for (RouterPreprocessor preprocessor : sPreprocessors) {
            if (!preprocessor.beforeNavTo(intent, mBizType)) {
                return false;
            }
        }
        try {
            return start(intent);
        } catch (ActivityNotFoundException e) {
            NavExceptionHandler handler = sExceptionHandler;
            if (handler != null && handler.onException(intent, mBizType, e)) {
                try {
                    return start(intent);
                } catch (ActivityNotFoundException again) {
                    Log.w(TAG, "no page for " + intent.getData());
                }
            }
            return false;
        }
    }

    private boolean start(Intent intent) {
        if (mContext.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new ActivityNotFoundException("no activity for " + intent.getData());
        }
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
        return true;
    }
}
