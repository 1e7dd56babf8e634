/*
 * Reads and writes the SDK's plain values in one private SharedPreferences file: token, session
 * id, account and employee ids, avatar URL and file name, and a JSON blob of user and company
 * details. Each setter opens the file, writes a single key and commits synchronously, and each
 * getter returns null when the context is null. getCnFullInfo is the one read with a side effect:
 * it rebuilds a CnFullInfo from the stored JSON and also pushes it into CNSessionManager. clear
 * wipes every key in the file at once.
 */
package com.milavan.cnloginsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.responseData.CnCompanyInfo;
import com.milavan.cnloginsdk.network.responseData.CnFullInfo;
import com.milavan.cnloginsdk.network.responseData.CnUserInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SharePreference 存储基本类型
 */
public class SharePreUtil {

    private static final String TAG = "CnLoginSDK.SharePreUtil";

    /**
     * Name of the shared preferences file; every key below lives in it, so clear removes all of
     * them together.
     */
    private static final String CNLOGINSDK_PREF = "CnLoginSDK_sharedPref";

    private static final String CNLOGINSDK_TOKEN_KEY = "CnLoginSDK_token";

    private static final String CNLOGINSDK_SID_KEY = "CnLoginSDK_sid";

    private static final String CNLOGINSDK_CNACCOUNTID_KEY = "CnLoginSDK_cnAccountId";

    private static final String CNLOGINSDK_EMPLOYEEID_KEY = "CnLoginSDK_employeeId";

    private static final String CNLOGINSDK_CNFULLINFO_KEY = "CnLoginSDK_cnFullInfo";

    private static final String CNLOGINSDK_AVATAR_URL = "CnLoginSDK_avatarUrl";

    private static final String CNLOGINSDK_AVATAR_FILENAME = "CnLogiSDK_avatar_fileName";

    public static void setToken(Context context, String token){
        if (context == null) {
            return ;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(CNLOGINSDK_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(CNLOGINSDK_TOKEN_KEY, token);
        // commit writes synchronously on the calling thread, and its boolean result is ignored
        // here and in every other setter.
        editor.commit();
    }

    public static String getToken(Context context){
        if(context == null){
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(CNLOGINSDK_PREF, Context.MODE_PRIVATE);
        return sharedPreferences.getString(CNLOGINSDK_TOKEN_KEY, null);
    }

    public static void setSid(Context context, String sid){
        if (context == null) {
            return ;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(CNLOGINSDK_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(CNLOGINSDK_SID_KEY, sid);
        editor.commit();
    }

    public static void setCnAccountId(Context context, Long cnAccountId){
        if (context == null) {
            return ;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(CNLOGINSDK_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null id is stored as 0, and getCnAccountId also defaults to 0, so a null id and a
        // never-set id both read back as 0.
        editor.putLong(CNLOGINSDK_CNACCOUNTID_KEY, cnAccountId == null ? 0 : cnAccountId);
        editor.commit();
    }

    public static Long getCnAccountId(Context context){
        if(context == null){
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(CNLOGINSDK_PREF, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(CNLOGINSDK_CNACCOUNTID_KEY,0l);
    }

    public static void setEmployeeId(Context context, Long employeeId){
        if (context == null) {
            return ;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(CNLOGINSDK_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null id is stored as 0, while a key never written reads back as -1 in getEmployeeId,
        // so these two cases stay distinguishable.
        editor.putLong(CNLOGINSDK_EMPLOYEEID_KEY, employeeId == null ? 0 : employeeId);
        editor.commit();
    }

    public static Long getEmployeeId(Context context){
        if(context == null){
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(CNLOGINSDK_PREF, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(CNLOGINSDK_EMPLOYEEID_KEY,-1l);
    }

    public static void clear(Context context){
        if(context == null){
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(CNLOGINSDK_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes every key in the file, including the full-info JSON and the avatar entries, not
        // only the login values.
        editor.clear();
        editor.commit();
    }

    //存储全信息，实际存储的是json串，
    public static void setCnFullInfo(Context context, String jsonInfo){
        if (context == null) {
            return ;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(CNLOGINSDK_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The string is stored as given with no check; getCnFullInfo later returns null if it does
        // not parse as a JSON object.
        editor.putString(CNLOGINSDK_CNFULLINFO_KEY, jsonInfo);
        editor.commit();
    }

    //获取全信息
    public static CnFullInfo getCnFullInfo(Context context){
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(CNLOGINSDK_PREF, Context.MODE_PRIVATE);
        String value = sharedPreferences.getString(CNLOGINSDK_CNFULLINFO_KEY, null);
        if(value == null){
            return null;
        }
        String cnAccountWLUserInfo = null;
        String cnAccountWLEmployeeInfos = null;
        JSONObject json = null;
        // A stored value that is not valid JSON makes the method return null instead of throwing.
        try {
            json = new JSONObject(value);
        } catch (JSONException e) {
            return null;
        }
        // optString returns an empty string for an absent field, and it returns a nested object or
        // array as its JSON text, so both fields reach fastjson as strings.
        cnAccountWLUserInfo = json.optString("cnAccountWLUserInfo");
        cnAccountWLEmployeeInfos = json.optString("cnAccountWLEmployeeInfos");
        CnUserInfo cnUserInfo = com.alibaba.fastjson.JSONObject.parseObject(cnAccountWLUserInfo, CnUserInfo.class);

        // cnAccountWLEmployeeInfos is expected to hold a JSON array of company records, while
        // cnAccountWLUserInfo holds a single user object.
        List<CnCompanyInfo> cnCompanyInfos = com.alibaba.fastjson.JSONObject.parseArray(cnAccountWLEmployeeInfos, CnCompanyInfo.class);
        CnFullInfo cnFullInfo = new CnFullInfo();
        cnFullInfo.setCnUserInfo(cnUserInfo);
        cnFullInfo.setCnCompanyInfos(cnCompanyInfos);
        // Also replaces the session manager's in-memory full info, so reading the stored value
        // refreshes the shared session state as a side effect.
        CNSessionManager.getInstance().setCnFullInfo(cnFullInfo);
        return cnFullInfo;
    }

    public static void saveAvatarUrl(Context context,String avatarUrl){
        if(context == null){
            return ;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(CNLOGINSDK_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(CNLOGINSDK_AVATAR_URL, avatarUrl);
        editor.commit();
    }

    public static String getAvatarUrl(Context context){
        if(context == null){
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(CNLOGINSDK_PREF, Context.MODE_PRIVATE);
        return sharedPreferences.getString(CNLOGINSDK_AVATAR_URL, null);
    }
    public static void saveAvatarFileName(Context context,String fileName){
        if(context == null){
            return ;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(CNLOGINSDK_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(CNLOGINSDK_AVATAR_FILENAME, fileName);
        editor.commit();
    }
    public static String getAvatarFileName(Context context){
        if(context == null){
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(CNLOGINSDK_PREF, Context.MODE_PRIVATE);
        // Unlike the other string getters, a missing avatar file name reads back as an empty
        // string rather than null, so callers must test for emptiness.
        return sharedPreferences.getString(CNLOGINSDK_AVATAR_FILENAME, "");
    }

}
