/*
 * Decides whether to show an upgrade dialog for a given app version. Forced upgrades always show
 * it. Otherwise a per-version show count is read from the default SharedPreferences as a JSON map
 * under REMIND_COUNT and compared with a limit. Each time the dialog is allowed, the count is
 * incremented and written back.
 */
package com.milavan.wenger_upgrade.upgrader;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_upgrade.process.NewUpgradePackageResult;

import java.util.HashMap;

public class ActivityLifecycleManager{
    //APP提醒次数
    private static final String SP_KEY_REMIND = "REMIND_COUNT";
    // default 提醒3次
    private static final int DEFAULT_REMIND_COUNT = 3;
    public static final String TAG ="ActivityLifecycleManager";

    private static final ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();

    public static ActivityLifecycleManager getInstance(){
        return INSTANCE;
    }


    /**
     * upgradeResult must be non-null once context is non-null and isActivityStart is true, because
     * it is read without a check.
     */
    public boolean whetherToShowDialog(Context context,boolean isActivityStart, NewUpgradePackageResult upgradeResult){

        if(context == null || !isActivityStart){
            return false;
        }
        //首先判断时候需要弹出对话框，如果是强制就直接返回
        if(upgradeResult.isForce()){
            return true;
        }
        HashMap<String,Integer> map = getDataMap(context,SP_KEY_REMIND);
        int count = 0;
        if(map.get(upgradeResult.getAppVersion())!= null){
            count = map.get(upgradeResult.getAppVersion());
        }
        WLog.d(TAG,"appversion:" + upgradeResult.getAppVersion() + " count = "+count);
        //提醒次数至少为默认值
        int logicRemindCount = DEFAULT_REMIND_COUNT > upgradeResult.getRemindCount() ? DEFAULT_REMIND_COUNT :upgradeResult.getRemindCount();
        // With a limit of 3, a stored count of 2 is saved as 3 and the dialog shows; the next call
        // sees 3 and returns false.
        if(count < logicRemindCount){
            //弹出对话框，存储该版本的弹出记录
            map.put(upgradeResult.getAppVersion(),count + 1);
            setDataMap(context,SP_KEY_REMIND,map);
        }else{
            //这是显示最大次数不进行弹窗
            return false;
        }


        return true;

    }


    /**
     * An empty map is not written; commit saves synchronously before returning.
     */
    private void setDataMap(Context context,String key,HashMap<java.lang.String,java.lang.Integer> map){
        if(map == null || map.size() <= 0){
            return;
        }

        String json = JSON.toJSONString(map);

        WLog.d(TAG,"set map: " + json);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key,json);
        editor.commit();
    }

    /**
     * Returns an empty map when nothing is stored under the key, otherwise the map parsed from the
     * stored JSON.
     */
    private HashMap<String,Integer> getDataMap(Context context,String key){
        HashMap<String,Integer> result = new HashMap<>();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String json = sharedPreferences.getString(key,null);

        WLog.d(TAG,"get map: " + json);
        if(json == null){
            return result;
        }
        HashMap<String,Integer> data = JSON.parseObject(json,new TypeReference<HashMap<java.lang.String,java.lang.Integer>>(){});
        return data;
    }


}
