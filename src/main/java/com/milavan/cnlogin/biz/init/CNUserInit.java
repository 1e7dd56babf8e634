package com.milavan.cnlogin.biz.init;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.cnlogin.base.app.AlipayInfo;
import com.milavan.cnlogin.base.app.AppInfo;
import com.milavan.cnlogin.base.biz.dataprovider.DataProviderFactory;
import com.milavan.cnlogin.base.biz.dataprovider.IDataProvider;
import com.milavan.cnlogin.base.utils.config.ConfigAdapter;
import com.milavan.cnlogin.base.utils.log.LogAdapter;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 登录sdk初始化
 */
public class CNUserInit {

    private final static String TAG = "CNUserInit";
    private static AtomicBoolean INITED = new AtomicBoolean(false);

    public static void init(IDataProvider dataProvider){
        LogAdapter.e(TAG, "CNUserInit 初始化开始");


        if (INITED.compareAndSet(false, true)) {
            if (dataProvider == null || dataProvider.getApplicationContext() == null) {
                LogAdapter.e("login.LaunchInit", new RuntimeException("DataProvider object is null, Failed to initialize"));
                INITED.set(false);
                return;
            }

            //设置dataProvider接口
            DataProviderFactory.setDataProvider(dataProvider);

            //初始化app环境
            AppInfo.getInstance().init();

            //可能找不到类：com.alipay.apmobilesecuritysdk.face.APSecuritySdk
            try {
                Class.forName("com.alipay.apmobilesecuritysdk.face.APSecuritySdk");
                AlipayInfo.getInstance().init();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            try {
                String trustedSignaturesStr = JSON.toJSONString(new HashSet<String>());
                String config = ConfigAdapter.getConfig("trust_signatures", trustedSignaturesStr);
                if (!TextUtils.isEmpty(config)) {
                    DataProviderFactory.getDataProvider().getApplicationContext().getSharedPreferences("login_provider", Context.MODE_PRIVATE)
                            .edit().putString("trust_signatures", config).apply();
                }

            }catch (Throwable throwable){
                throwable.printStackTrace();
                LogAdapter.e(TAG, "save error " + throwable.getMessage(), throwable);
            }

            LogAdapter.d(TAG, "CNUserInit 初始化结束");
            //初始化结束后发送初始化完成广播
            Intent initIntent = new Intent("com.ali.user.sdk.biz.inited.action");
            LocalBroadcastManager.getInstance(DataProviderFactory.getDataProvider().getApplicationContext()).sendBroadcast(initIntent);


            // 清除超过5分钟的accs_login记录
            initACCSLogin();
        } else {
            LogAdapter.e(TAG, "duplicate init");
        }

    }


    /**
     * accs_login记录的时间超过5分钟时清除该记录
     */
    private static void initACCSLogin() {
        SharedPreferences sharedPreferences = DataProviderFactory.getDataProvider().getApplicationContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        String accsLoginInfo = sharedPreferences.getString("accs_login", "");
        if(!TextUtils.isEmpty(accsLoginInfo)){
            String[] arrs = TextUtils.split(accsLoginInfo, "\u0005");
            if(arrs != null && arrs.length == 2){
                String login = arrs[1];
                try {
                    long loginTime = Long.parseLong(login);
                    if(System.currentTimeMillis() - loginTime > 5*60*1000){
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.remove("accs_login");
                        editor.apply();
                    }
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
            }
        }
    }

}
