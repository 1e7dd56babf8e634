package com.ali.money.shield.mssdk.util;

/**
 * Holds shared tag, timing, size, risk-level and result-code values for the SDK.
 */
public class Constants {
	public static final String TAG                                = "MS-SDK";
	public static final boolean VIRUS_FORCE_RECHECK               = true;
    /**
     * One minute: 1 * 60 * 1000 = 60000 ms; the l suffix makes the final multiply long.
     */
    public static final long FIRST_VIRUS_SCAN_TIME                = 1 * 60 * 1000l;
    /**
     * Seven days in milliseconds: 7 * 86400000 = 604800000.
     */
    public static final long CHECK_EXPIRED_TIME                   = 7 * 86400000l;
    public static final String EXTRA_OFFICIAL      = "official";
    public static final String EXTRA_CTU                          = "ctu";
    public static final int VIRUS_RISK_LEVEL_HIGH                 = 1;
    public static final int VIRUS_RISK_LEVEL_LOW                  = 2;
    public static final int VIRUS_RISK_LEVEL_WEAK                 = 3;
    public static final int VIRUS_TYPE_FAKE_APP                   = 9;
    /**
     * 100 MiB in bytes: 100 * 1024 * 1024 = 104857600.
     */
    public static final long MAX_FILE_SIZE                        = 100 * 1024 * 1024l;
    /**
     * Not final, unlike most entries here, so any code may change it at run time; the same holds
     * for TIME_BEFORE_FIRST_APP_SCAN.
     */
    public static boolean isUsingCmd                              = false;

    public static final int DEFAULT_CHECK_ONLY_CACHE              = 1;
    public static final int DEFAULT_OTHER_CHECK_TIMEOUT           = 5 * 1000;

    public static int TIME_BEFORE_FIRST_APP_SCAN                  = 5 * 1000;
    public static final int REPORT_TYPE_SMS                       = 103;
    /**
     * One day in milliseconds, the same 86400000 that CHECK_EXPIRED_TIME multiplies by seven.
     */
    public static final long MILLISECOND_DAY                      = 86400 * 1000l;

    public static final String MONEY_SHIELD_PACKAGE_NAME = "com.ali.money.shield";


    //api返回值
    public static final int MSSDK_TASK_RESULT_NONE = 0;//返回值结果为初始状态

    public static final int MSSDK_TASK_RESULT_OTHER_ERROR = -4; //发生了未知异常

    /**
     * These two share the value 0 with MSSDK_TASK_RESULT_NONE, so the meaning of a 0 depends on
     * which API returned it.
     */
    public static final int MSSDK_MONEYSHIELD_NOT_FOUND = 0;//未发现安全中心
    public static final int MSSDK_MONEYSHIELD_INSTALLED = 1;//发现安全中心


    public static final String MSSDK_RESULT_CLIENT_TYPE = "android";

    public static final String ID = "id";
    public static final String NETWORK_MTOP = "mtop";
    public static final String NETWORK_TOP = "top";

}
