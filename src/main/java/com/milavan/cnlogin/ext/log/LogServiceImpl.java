/*
 * Routes every log call, with the tag prefixed by "CNLogin_", to the first available sink. That is
 * the data provider's logger proxy if set, else TLog if the class-load check found it ready, else
 * android.util.Log in debug builds only; otherwise the message is dropped. The proxy is looked up
 * on each call, but TLog readiness is decided once when the class loads, so TLog initialised later
 * is never used here. Overloads taking only a Throwable forward with an empty message.
 */
package com.milavan.cnlogin.ext.log;

import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.init.Debuggable;
import com.milavan.cnlogin.base.service.LogService;
import com.taobao.tlog.adapter.AdapterForTLog;

import java.lang.reflect.Method;

public class LogServiceImpl implements LogService {


    private static final String TAG_PREFIX = "CNLogin_";
    /**
     * Fixed at class load; toggling debug mode afterwards has no effect on logcat output.
     */
    private static final boolean DEBUG = Debuggable.isDebug();
    /**
     * Written only by the static block below; read by every logging method.
     */
    private static boolean isTlogValid = false;

    static {
        try {
            // Throws if the adapter class is absent, which lands in the catch and leaves TLog
            // disabled.
            Class.forName("com.taobao.tlog.adapter.AdapterForTLog");

            // TLog is only used once its initializer reports state 2
            Class initialiser = Class.forName("com.taobao.tao.log.TLogInitializer");
            if (initialiser != null) {
                Object instance = initialiser.getMethod("getInstance").invoke(initialiser);
                Method method = initialiser.getMethod("getInitState");
                if (method != null) {
                    // A null result fails the unboxing and is caught, leaving TLog disabled.
                    int state = (Integer)(method.invoke(initialiser.cast(instance)));
                    if (state == 2) {
                        isTlogValid = true;
                    }
                }
            }
        } catch (Throwable e) {
            // Any reflection failure, whether a class, a method or the invocation, disables TLog.
            isTlogValid = false;
        }
    }

    @Override
    public void d(String TAG, String message) {
        // The proxy is looked up on every call, so one installed after this class loaded takes
        // effect immediately.
        if (DataProviderFactory.getDataProvider().getLoggerProxy() != null) {
            DataProviderFactory.getDataProvider().getLoggerProxy().d(TAG_PREFIX + TAG, message);
        } else if (isTlogValid) {
            AdapterForTLog.logd(TAG_PREFIX  + TAG, message);
        } else if (DEBUG) {
            android.util.Log.d(TAG_PREFIX  + TAG, message);
        }
    }


    @Override
    public void d(String TAG, Throwable throwable) {
        d(TAG, "", throwable);
    }

    @Override
    public void d(String TAG, String message, Throwable throwable) {
        // With a throwable, the debug overload reaches the proxy through e() and logcat through
        // Log.e. TLog gets logd with the throwable's localized message as a string.
        if (DataProviderFactory.getDataProvider().getLoggerProxy() != null) {
            DataProviderFactory.getDataProvider().getLoggerProxy().e(TAG_PREFIX + TAG, message, throwable);
        } else if (isTlogValid) {
            AdapterForTLog.logd(TAG_PREFIX  + TAG, message, throwable.getLocalizedMessage());

        } else if (DEBUG) {
            android.util.Log.e(TAG_PREFIX  + TAG, message, throwable);
        }
    }


    @Override
    public void i(String TAG, String message) {
        if (DataProviderFactory.getDataProvider().getLoggerProxy() != null) {
            DataProviderFactory.getDataProvider().getLoggerProxy().i(TAG_PREFIX + TAG, message);
        } else if (isTlogValid) {
            AdapterForTLog.logi(TAG_PREFIX  + TAG, message);
        } else if (DEBUG) {
            android.util.Log.i(TAG_PREFIX  + TAG, message);
        }
    }


    @Override
    public void i(String TAG, Throwable throwable) {
        i(TAG, "", throwable);
    }

    @Override
    public void i(String TAG, String message, Throwable throwable) {
        if (DataProviderFactory.getDataProvider().getLoggerProxy() != null) {
            DataProviderFactory.getDataProvider().getLoggerProxy().i(TAG_PREFIX + TAG, message, throwable);
        } else if (isTlogValid) {
            AdapterForTLog.logi(TAG_PREFIX  + TAG, message, throwable.getLocalizedMessage());

        } else if (DEBUG) {
            android.util.Log.i(TAG_PREFIX  + TAG, message, throwable);
        }
    }


    @Override
    public void w(String TAG, String message) {
        if (DataProviderFactory.getDataProvider().getLoggerProxy() != null) {
            DataProviderFactory.getDataProvider().getLoggerProxy().w(TAG_PREFIX + TAG, message);
        } else if (isTlogValid) {
            AdapterForTLog.logw(TAG_PREFIX  + TAG, message);

        } else if (DEBUG) {
            android.util.Log.w(TAG_PREFIX  + TAG, message);
        }
    }


    @Override
    public void w(String TAG, Throwable throwable) {
        w(TAG, "", throwable);
    }

    @Override
    public void w(String TAG, String message, Throwable throwable) {
        if (DataProviderFactory.getDataProvider().getLoggerProxy() != null) {
            DataProviderFactory.getDataProvider().getLoggerProxy().w(TAG_PREFIX + TAG, message, throwable);
        } else if (isTlogValid) {
            // Unlike the d and i overloads, the throwable object itself is passed to TLog, not its
            // message string.
            AdapterForTLog.logw(TAG_PREFIX  + TAG, message, throwable);

        } else if (DEBUG) {
            android.util.Log.w(TAG_PREFIX  + TAG, message, throwable);
        }
    }


    @Override
    public void e(String TAG, String message, Throwable throwable) {
        if (DataProviderFactory.getDataProvider().getLoggerProxy() != null) {
            DataProviderFactory.getDataProvider().getLoggerProxy().e(TAG_PREFIX + TAG, message, throwable);
        } else if (isTlogValid) {
            // The throwable object is passed to TLog as well as to the proxy and logcat, so the
            // stack trace can be kept in every sink.
            AdapterForTLog.loge(TAG_PREFIX  + TAG, message, throwable);

        } else if (DEBUG) {
            android.util.Log.e(TAG_PREFIX  + TAG, message, throwable);
        }
    }

    @Override
    public void e(String TAG, String message) {
        if (DataProviderFactory.getDataProvider().getLoggerProxy() != null) {
            DataProviderFactory.getDataProvider().getLoggerProxy().e(TAG_PREFIX + TAG, message);
        } else if (isTlogValid) {
            AdapterForTLog.loge(TAG_PREFIX  + TAG, message);

        } else if (DEBUG) {
            android.util.Log.e(TAG_PREFIX  + TAG, message);
        }
    }


    @Override
    public void e(String TAG, Throwable throwable) {
        // Forwards with an empty message, so the throwable is the whole log entry.
        e(TAG, "", throwable);
    }
}
