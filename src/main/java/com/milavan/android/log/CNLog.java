/*
 * Static facade over XLog that must be initialized once before any logging call. Initialization
 * builds a logcat printer and a file printer from LogConfigs and registers both with XLog, so each
 * accepted message reaches logcat and the buffered file writer. The level-named methods check
 * initialization and then forward to XLog, folding an optional tag into the message text.
 * setLogLevel and setLogConfiguration re-run XLog.init with a new configuration but keep the same
 * two printers. getLogConfigs shares the active configs with the file delegate and the upload
 * service.
 */
package com.milavan.android.log;

import android.content.Context;
import android.util.Log;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.Printer;

import java.lang.reflect.Field;

/**
 * CNLog是对XLog的封装和扩展，增加了上传功能。<br/>
 * 必须调用{@link #init(Context, String)}或{@link #init(Context, String, LogConfigs, int)}方法进行初始化。<br/>
 * 内部通过DataFilePrinter和LogcatPrinter实现日志的打印和文件缓存。<br/>
 *
 */
public class CNLog {

    private static final String TAG = "CNLog";
    /**默认日志输出级别**/
    private static final int DEFAULT_LOG_LEVEL = Log.VERBOSE;

    /**
     * Set only at the end of the four-argument init; it blocks re-initialization and gates every
     * logging call through assertInitialization.
     */
    private static boolean sIsInitialized;

    /**
     * Kept so that setLogLevel can rebuild a configuration with the same tag as init.
     */
    private static String tag = "";

    /**
     * 对应的两种不同的LogPrinter
     */
    public static LogcatPrinter logcatPrinter;
    /**
     * Read directly by FileLogDelegate.initLogDirAndFile for its directory, so file writes need
     * init to have run first; null until then.
     */
    public static DataFilePrinter filePrinter;

    /**
     * 默认的配置
     */
    private static LogConfiguration sLogConfiguration;
    /**
     * Holds the configs given to init, or a default that getLogConfigs creates lazily.
     */
    private static LogConfigs logConfigs;

    /**
     * 输出等级
     */
    public static int logLevel;

    /**
     * 初始化Printers
     *
     * @param context
     * @param logConfigs
     */
    private static void initPrinters(Context context, LogConfigs logConfigs) {
        //所有配置均保存在LogConfigs中，通过CNLog共享，两个Printer各取所需
        CNLog.logConfigs = logConfigs;
        logcatPrinter = new LogcatPrinter();
        filePrinter = new DataFilePrinter(context, logConfigs);
    }

    /**
     * 获取当前Log配置
     * 开发者可根据该配置，来自动构造export的file.
     *
     * @return
     */
    public static LogConfigs getLogConfigs() {
        // Lets callers such as the upload service get configs before init; a later init replaces
        // this value in initPrinters.
        if (logConfigs == null) {
            logConfigs = LogConfigs.getDefaultConfig();
        }
        return logConfigs;
    }


    /**
     * 使用默认配置初始化。
     */
    public synchronized static void init(Context context,String tag) {
        // Passes whatever the public logLevel field holds at the time of the call.
        init(context,tag, LogConfigs.getDefaultConfig(), logLevel);
    }


    /**
     * 此处根据外层的LogConfigs，产生一个对应输出等级的LogConfiguration
     */
    public synchronized static void init(Context context, String tag, LogConfigs logConfigs, int logLevel) {
        // LogConfigs.newInstance turns the tag and level into the XLog configuration used by the
        // final overload.
        LogConfiguration logConfiguration = LogConfigs.newInstance(tag, logLevel);
        init(context,tag, logConfigs, logConfiguration);
    }

    public synchronized static void init(Context context,String tag,LogConfigs configs, LogConfiguration logConfiguration) {
        // Repeated calls only log an error, and configs, printers and level stay as they are. All
        // init overloads synchronize on the class, so concurrent callers cannot both pass this
        // check.
        if (sIsInitialized) {
            Log.e(TAG, "cnLog only support initializing once, so your operation will be thrown and ignored.");
            return;
        }
        CNLog.tag = tag;
        sLogConfiguration = logConfiguration;
        // The printers must exist before XLog.init receives them; creating the file printer also
        // stores these configs in FileLogDelegate.
        initPrinters(context, configs);
        // Mirrors the configuration's level into the public field.
        CNLog.logLevel = logConfiguration.logLevel;
        XLog.init(sLogConfiguration, new Printer[]{filePrinter, logcatPrinter});

        // Set last, so an exception in an earlier step leaves CNLog uninitialized and init can be
        // called again.
        sIsInitialized = true;
    }


    /**
     * 调整FileLog和LogcatLog的输出等级<br/>
     * 请在{@link #init(Context, String) }后调用：<br/>
     * <p>
     * <code>
     * CNLog.init(context, tag);
     * CNLog.setLogLevel(Log.ERROR);
     * </code>
     *
     * @param level 等级 {@see android.util.Log}
     */
    public static void setLogLevel(int level) {
        // Before init, this call only logs an error and changes nothing.
        if (!sIsInitialized) {
            Log.e(TAG, "cnLog must init before setLogLevel!");
            return;
        }
        // For example, setLogLevel(Log.ERROR) rebuilds the configuration with the init tag and
        // level ERROR, then applies it through setLogConfiguration.
        LogConfiguration logConfiguration = LogConfigs.newInstance(CNLog.tag, level);
        CNLog.setLogConfiguration(logConfiguration);
    }


    /**
     * 改变LogConfiguration
     *
     * @param logConfiguration
     */
    public static void setLogConfiguration(LogConfiguration logConfiguration) {
        try {
            // Clears XLog's private static sIsInitialized field through reflection so that the
            // following XLog.init call is accepted a second time.
            Field sIsInitializedField = XLog.class.getDeclaredField("sIsInitialized");
            sIsInitializedField.setAccessible(true);
            sIsInitializedField.set(null, false);

            // Reuses the same printer instances, so the file delegate's buffer and threads carry
            // over unchanged.
            XLog.init(logConfiguration, new Printer[]{filePrinter, logcatPrinter});

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否已经初始化
     *
     * @return
     */
    public static boolean hasInit() {
        return sIsInitialized;
    }


    /**
     * Throws IllegalStateException rather than dropping the message silently; every logging method
     * except writeFile calls it first.
     */
    private static void assertInitialization() {
        if (!sIsInitialized) {
            throw new IllegalStateException("Do you forget to initialize CNLog?");
        }
    }

    public static void v(Object message) {
        assertInitialization();
        XLog.v(message);
    }

    public static void v(Object[] message) {
        assertInitialization();
        XLog.v(message);
    }

    /**
     * The tag becomes part of the message text rather than the XLog tag, e.g. v("Net", "ok") logs
     * "Net: ok".
     */
    public static void v(String tag, String message) {
        assertInitialization();
        XLog.v(tag + ": " + message);
    }

    public static void v(String message) {
        assertInitialization();
        XLog.v(message);
    }

    public static void v(String message, Throwable throwable) {
        assertInitialization();
        XLog.v(message, throwable);
    }

    public static void d(Object message) {
        assertInitialization();
        XLog.d(message);
    }

    public static void d(Object[] message) {
        assertInitialization();
        XLog.d(message);
    }

    public static void d(String tag, String message) {
        assertInitialization();
        XLog.d(tag + ": " + message);
    }

    public static void d(String message) {
        assertInitialization();
        XLog.d(message);
    }

    public static void d(String message, Throwable throwable) {
        assertInitialization();
        XLog.d(message, throwable);
    }

    public static void i(Object message) {
        assertInitialization();
        XLog.i(message);
    }

    public static void i(Object[] message) {
        assertInitialization();
        XLog.i(message);
    }

    public static void i(String tag, String message) {
        assertInitialization();
        XLog.i(tag + ": " + message);
    }

    public static void i(String message) {
        assertInitialization();
        XLog.i(message);
    }

    public static void i(String message, Throwable throwable) {
        assertInitialization();
        XLog.i(message, throwable);
    }

    public static void w(Object message) {
        assertInitialization();
        XLog.w(message);
    }


    public static void w(Object[] message) {
        assertInitialization();
        XLog.w(message);
    }

    public static void w(String tag, String message) {
        assertInitialization();
        XLog.w(tag + ": " + message);
    }

    public static void w(String message) {
        assertInitialization();
        XLog.w(message);
    }

    public static void w(String message, Throwable throwable) {
        assertInitialization();
        XLog.w(message, throwable);
    }

    public static void e(Object message) {
        assertInitialization();
        XLog.e(message);
    }

    public static void e(Object[] message) {
        assertInitialization();
        XLog.e(message);
    }

    public static void e(String tag, String message) {
        assertInitialization();
        XLog.e(tag + ": " + message);
    }

    public static void e(String message) {
        assertInitialization();
        XLog.e(message);
    }

    public static void e(String message, Throwable throwable) {
        assertInitialization();
        XLog.e(message, throwable);
    }

    public static void e(String tag, String message, Throwable throwable) {
        assertInitialization();
        XLog.e(tag + ": " + message, throwable);
    }

    /**
     * Logs through e(String, Throwable) with an empty message, so the initialization check still
     * applies.
     */
    public static void printStackTrace(final Throwable throwable) {
        CNLog.e("", throwable);
    }

    /**
     * For example, errorCode 42 gives the message "errorCode: 42".
     */
    public static void printStackTrace(int errorCode, final Throwable throwable) {
        CNLog.e("errorCode: " + errorCode, throwable);
    }

    /**
     * Formatting of the JSON and XML text is left to XLog.
     */
    public static void json(String json) {
        assertInitialization();
        XLog.json(json);
    }

    public static void xml(String xml) {
        assertInitialization();
        XLog.xml(xml);
    }


    /**
     * 直接写入指定目录下的文件
     *
     * @param path     path
     * @param fileName fileName
     * @param msg      msg
     */
    public static void writeFile(String path, String fileName, String msg) {
        // Does not call assertInitialization; filePrinter is null before init, so this throws
        // NullPointerException then. The append itself happens asynchronously on the delegate's
        // executor.
        filePrinter.writeFile(path, fileName, msg);
    }

    public void setConfig() {

    }
}
