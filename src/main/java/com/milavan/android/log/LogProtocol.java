/*
 * Declares the logging API: six levels (i, v, e, w, d, wtf), each with the same five overloads.
 * These are message only; tag and message; tag, message and throwable; tag with a format string
 * and arguments; and tag with a throwable. Because every level repeats this set, adding a new form
 * means adding it six times.
 */
package com.milavan.android.log;

/**
 * Package-private, so only classes in this package can implement or reference it.
 */
interface LogProtocol {

    //------------ i ---------------

    void i(final String message);

    void i(final String tag, final String message);

    void i(final String tag, final String message, final Throwable tr);

    /**
     * Varargs overload; a call i(tag, message) with no extra arguments resolves to the two-String
     * overload, not this one.
     */
    void i(final String tag, final String format, final Object... args);

    void i(final String tag, final Throwable tr);

    //------------ v ---------------

    void v(final String message);

    void v(final String tag, final String message);

    void v(final String tag, final String message, final Throwable tr);

    void v(final String tag, final String format, final Object... args);

    void v(final String tag, final Throwable tr);

    //------------ e ---------------

    void e(final String message);

    void e(final String tag, final String message);

    void e(final String tag, final String message, final Throwable tr);

    void e(final String tag, final String format, final Object... args);

    void e(final String tag, final Throwable tr);

    //------------ w ---------------

    void w(final String message);

    void w(final String tag, final String message);

    void w(final String tag, final String message, final Throwable tr);

    void w(final String tag, final String format, final Object... args);

    void w(final String tag, final Throwable tr);


    //------------ d ---------------

    void d(final String message);

    void d(final String tag, final String message);

    void d(final String tag, final String message, final Throwable tr);

    void d(final String tag, final String format, final Object... args);

    void d(final String tag, final Throwable tr);

    //------------ wtf ---------------

    void wtf(final String message);

    void wtf(final String tag, final String message);

    void wtf(final String tag, final String message, final Throwable tr);

    void wtf(final String tag, final String format, final Object... args);

    void wtf(final String tag, final Throwable tr);
}
