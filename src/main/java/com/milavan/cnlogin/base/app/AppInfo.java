/*
 * Holds per-process device and app identity values for the login SDK: the device utdid, an
 * environment-scoped device id, a security token and the app's version and signing certificate
 * serial. init must run once the data provider and the SecurityStorageService and UserTrackService
 * registrations are in place, since it reads all of them. The singleton caches results in fields,
 * and getters return them afterwards, turning null into an empty string where marked non-null.
 * Storage and lookup failures are printed or swallowed, so callers see empty or null values
 * instead of exceptions.
 */
package com.milavan.cnlogin.base.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.milavan.cnlogin.base.ServiceFactory;
import com.milavan.cnlogin.base.basic.DataCallback;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.init.CNEnv;
import com.milavan.cnlogin.base.service.SecurityStorageService;
import com.milavan.cnlogin.base.service.UserTrackService;
import com.milavan.cnlogin.base.service.login.Sites;
import com.milavan.cnlogin.base.utils.log.LogAdapter;
import com.milavan.cnlogin.base.utils.tools.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class AppInfo {
    private static final String TAG = "login.AppInfo";

    private String mUtdid;
    /**
     * Used both as the preference key in "onesdk_device" and as the name of the sdcard file, so
     * both stores hold the utdid under the same name.
     */
    public static final String SDCARD_UTDID = "deviceId";
    private String eaDeviceId;
    private String mUmidToken;
    private String mAppVersion;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AppInfo INSTANCE;

    public static final String INITED_ACTION = "com.ali.user.sdk.biz.inited.action";

    public void init() {
        SecurityStorageService securtiyService  = ServiceFactory.getService(SecurityStorageService.class);
        securtiyService.generateUmidToken(null);
        LogAdapter.d(TAG, "init mUmidToken=" + mUmidToken);

        SharedPreferences sp = DataProviderFactory.getDataProvider().getApplicationContext()
                .getSharedPreferences(
                        "onesdk_device",
                        Context.MODE_PRIVATE);
        // Only for site 21, the utdid is first recovered from preferences and then from the sdcard
        // file, so it survives a data wipe if either copy remains.
        try {
            if (DataProviderFactory.getDataProvider().getSite().siteId == Sites.MILAVAN) {
                mUtdid = sp.getString(SDCARD_UTDID, null);
                LogAdapter.e(TAG, "recover utdid from sp，mUtdid=" + mUtdid);
                if (TextUtils.isEmpty(mUtdid)) {
                    mUtdid = FileUtil.getSdcardFile(SDCARD_UTDID);
                    LogAdapter.e(TAG, "recover utdid from sdcard，mUtdid=" + mUtdid);
                }
            }
        }catch (Throwable t) {
            t.printStackTrace();
        }
        // When no stored utdid was found, it is taken from UserTrackService and, for site 21,
        // written back to both preferences and the sdcard file for the next init.
        try {
            if (TextUtils.isEmpty(mUtdid)) {
                mUtdid = ServiceFactory.getService(UserTrackService.class)
                        .getDeviceUtdid();
                if (DataProviderFactory.getDataProvider().getSite().siteId == Sites.MILAVAN) {
                    try {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString(SDCARD_UTDID, mUtdid);
                        editor.apply();
                    }catch(Throwable t) {
                        t.printStackTrace();
                    }
                    FileUtil.writeSdcardFile(SDCARD_UTDID, mUtdid);
                }
            }
            LogAdapter.d(TAG, "init mUtdid=" + mUtdid);
        }catch (Throwable t) {
            t.printStackTrace();
        }

        // Runs last and independently of the utdid steps, so the environment device id loads even
        // when they fail.
        initEaDeviceId();
    }

    private AppInfo() {

    }

    public static AppInfo getInstance() {
        if (INSTANCE == null) {
            synchronized (AppInfo.class) {//保证异步处理安全操作
                if (INSTANCE == null) {
                    INSTANCE = new AppInfo();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Keeps the text before the first "-" and then before the first "_" of version, falling back
     * to "4.8.3" when empty; since version starts as "", the result is "android_4.8.3".
     */
    public String getSdkVersion() {
        String version = "";
        if (!TextUtils.isEmpty(version)) {
            String[] temp = version.split("-");
            if (temp != null && temp.length > 0) {
                version = temp[0];
                if (!TextUtils.isEmpty(version)) {
                    temp = version.split("_");
                    if (temp != null && temp.length > 0) {
                        version = temp[0];
                    }
                }
            }
        }
        return "android_" + (TextUtils.isEmpty(version) ? "4.8.3" : version);
    }

    public String getChannel() {
        return null;
    }

    @NonNull
    public String getUtdid() {
        return mUtdid == null ? "" : mUtdid;
    }

    /**
     * Builds an environment-specific key, e.g. PRE gives "PRE_sdkDeviceId"; any environment other
     * than ONLINE or PRE maps to "TEST". The value is only read here, so it stays null until
     * something else stores it.
     */
    protected void initEaDeviceId() {
        String prefKey = "sdkDeviceId";
        CNEnv env = DataProviderFactory.getDataProvider().getEnv();
        String envStr = env == CNEnv.ONLINE ? "ONLINE" : (env == CNEnv.PRE ? "PRE" : "TEST");
        String deviceIdKey = envStr + "_" + prefKey;
        SharedPreferences sharedPreferences = DataProviderFactory.getDataProvider().getApplicationContext()
                .getSharedPreferences(
                        "onesdk_device",
                        Context.MODE_PRIVATE);
        eaDeviceId = sharedPreferences.getString(deviceIdKey, null);
    }

    @NonNull
    public String getEaDeviceId() {
        return eaDeviceId == null ? "" : eaDeviceId;
    }

    /**
     * Returns whatever mUmidToken holds once generateUmidToken returns; if the callback fires
     * later, only a later call sees the new value, and this call may return null or empty.
     */
    public String getUmidToken() {
        if (TextUtils.isEmpty(mUmidToken)) {
            SecurityStorageService securtiyService  = ServiceFactory.getService(SecurityStorageService.class);
            securtiyService.generateUmidToken(new DataCallback<String>() {
                @Override
                public void result(String data) {
                    mUmidToken = data;
                }
            });
        }
        return mUmidToken;
    }

    /**
     * Serves the cached token at once when present; otherwise the callback goes straight to the
     * service and the result is not stored in mUmidToken.
     */
    public void getUmidToken(DataCallback<String> callback) {
        if (TextUtils.isEmpty(mUmidToken)) {
            SecurityStorageService securtiyService  = ServiceFactory.getService(SecurityStorageService.class);
            securtiyService.generateUmidToken(callback);
        } else {
            callback.result(mUmidToken);
        }
    }

    /**
     * Caches the versionName on first success; a failed lookup leaves it null, so the next call
     * tries again.
     */
    public String getAppVersion() {
        if (mAppVersion == null) {
            try {
                PackageInfo packageInfo = DataProviderFactory.getDataProvider().getApplicationContext()
                        .getPackageManager()
                        .getPackageInfo(DataProviderFactory.getDataProvider().getApplicationContext().getPackageName(), 0);
                if (packageInfo != null) {
                    mAppVersion = packageInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mAppVersion;
    }

    public String getAndroidAppVersion() {
        // String concatenation turns a null version into "android_null".
        return "android_" + getAppVersion();
    }

    /**
     * Returns the serial number, in decimal, of the first signing certificate parsed as X.509, or
     * an empty string if any step throws.
     */
    public String getApkSignNumber() {
        String publicKey="";
        try {
            PackageManager pm = DataProviderFactory.getDataProvider().getApplicationContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(DataProviderFactory.getDataProvider().getApplicationContext().getPackageName(),
                    PackageManager.GET_SIGNATURES);
            //get app sign
            byte[] cert = packageInfo.signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(cert);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate c =
                    (X509Certificate) cf.generateCertificate(input);

            //app sign
            publicKey = c.getSerialNumber().toString();
        } catch (Exception e) {
        }
        return publicKey;
    }
}
