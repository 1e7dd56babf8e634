/*
 * Holds process-wide mutable settings: keys, identity values, client info and the environment
 * mode. It also offers typed reads and writes to one private SharedPreferences file named by
 * KGB_CONFIG. String values there are stored encrypted through SecurityGuard with a
 * caller-supplied key, so a value must be read with the same secKey it was written with. Each
 * helper catches Throwable, logs it and falls back to the default or does nothing.
 */
package com.ali.money.shield.mssdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wlc.service.bean.ClientInfo;

public class GlobalConfig {
	public static final String SDK_VERSION          = "5.0.0.0";
	public static final String SERVICE_URL              = "https://eco.taobao.com/router/rest";
	public static final String SERVICE_DAILY_URL               = "https://10.218.128.111/router/rest";
	
	public static int sOnlineIndex = 0;
	public static int sDailyIndex = 2;

	/**
	 * An empty value means unset; CommonUtil.getUmid fills sAppKey when it finds it empty.
	 */
	public static String sAppKey                    = "";
	public static String sAppSecret                 = "";
	public static String sUtdid                     = "";
	public static String sTtid                      = "";
	public static String sUserNick                  = "";
	public static String sUmid                      = "";
	public static String sUserId                    = "";
	public static ClientInfo sClientInfo            = null;

	/**
	 * Starts as ONLINE; getUmid reads it to pick the environment code.
	 */
	public static MssdkEnvMode sEnvMode             = MssdkEnvMode.ONLINE;

	public static final String KGB_CONFIG           = "kgb.config.ex";
	/**
	 * Same value as Context.MODE_PRIVATE, so the preferences file is private to the app.
	 */
	public static final int MODE_PRIVATE            = 0;

	public final static String CFG_SYNC_TIME        = "cfgsynctime";

	public enum MssdkEnvMode {
	    ONLINE(0),
        PREPARE(1),
        TEST(2),
        TEST_SANDBOX(3);

        private int envMode;

        private MssdkEnvMode(int mode) {
            this.envMode = mode;
        }
    }

	public enum NetworkModeEnum {
	    MTOP(0),
        TOP(1);

        private int networkMode;

        private NetworkModeEnum(int mode) {
            this.networkMode = mode;
        }
    }

	/**
	 * Maps 0 to 3 onto the four modes; any other value, such as 7 or -1, falls back to ONLINE.
	 */
	public static MssdkEnvMode getEnvMode(int type) {
        switch (type) {
        case 0:
            return MssdkEnvMode.ONLINE;
        case 1:
            return MssdkEnvMode.PREPARE;
        case 2:
            return MssdkEnvMode.TEST;
        case 3:
            return MssdkEnvMode.TEST_SANDBOX;
        default:
            return MssdkEnvMode.ONLINE;
        }
    }


	/**
	 * A key stored under another type makes getInt throw; the catch then returns def.
	 */
	public static int getKGBConfigInt(Context context, String key, int def) {
		int result = def;
		try {
			result = context.getSharedPreferences(KGB_CONFIG, MODE_PRIVATE).getInt(key, def);
	
		} catch (Throwable e) {
            LogUtil.error(Constants.TAG, "getKGBConfigInt : " + e.getMessage());
		}
		return result;
	}

	public static long getKGBConfigLong(Context context, String key, long def) {
		long result = def;
		try {
			result = context.getSharedPreferences(KGB_CONFIG, MODE_PRIVATE).getLong(key, def);
	
		} catch (Throwable e) {
            LogUtil.error(Constants.TAG, "getKGBConfigInt : " + e.getMessage());
		}
		return result;
	}

	/**
	 * Returns an empty string when the key is absent, decryption yields null, or anything throws;
	 * a stored value is decrypted with secKey.
	 */
	public static String getKGBConfigStringEnc(Context context, String key, String secKey) {
		String result= "";
		SharedPreferences sp = null;
		String tmp = "";
		try {
			sp = context.getSharedPreferences(KGB_CONFIG, MODE_PRIVATE);
			tmp = sp.getString(key, "");
			if (!"".equals(tmp)) {
				result = SecurityGuard.staticDecrypty(context, secKey, tmp);
				if (result == null) {
					result = "";
				}
			}
		} catch (Throwable e) {

            LogUtil.error(Constants.TAG, "getKGBConfigStringEnc : " + e.getMessage());
		}
		return result;
	}

	/**
	 * A null key is ignored; apply writes to disk asynchronously, though later reads in this
	 * process see the value at once.
	 */
	public static void setKGBConfigInt(Context context, String key, int value) {
		SharedPreferences sp = null;
		if (key == null) {
			return;
		}
		try {
			sp = context.getSharedPreferences(KGB_CONFIG, MODE_PRIVATE);
			sp.edit().putInt(key, value).apply();
	
		} catch (Throwable e) {
            LogUtil.error(Constants.TAG, "setKGBConfigInt : " + e.getMessage());
		}
	}

	public static void setKGBConfigLong(Context context, String key, long value) {
		SharedPreferences sp = null;
		if (key == null) {
			return;
		}
		try {
			sp = context.getSharedPreferences(KGB_CONFIG, MODE_PRIVATE);
			sp.edit().putLong(key, value).apply();
	
		} catch (Throwable e) {
            LogUtil.error(Constants.TAG, "setKGBConfigLong : " + e.getMessage());
		}
	}

	public static void setKGBConfigStringEnc(Context context, String key, String secKey, String value) {
		SharedPreferences sp = null;
		String tmp = "";
		if (key == null || secKey == null) {
			return;
		}
		try {
			sp = context.getSharedPreferences(KGB_CONFIG, MODE_PRIVATE);			
			// If encryption throws, nothing is written and the earlier value stays.
			tmp = SecurityGuard.staticEncrypt(context, secKey, value);
			sp.edit().putString(key, tmp).apply();
		} catch (Throwable e) {

            LogUtil.error(Constants.TAG, "setKGBConfigStringEnc : " + e.getMessage());
		}
		return;
	}

};
