/*
 * WindVane bridge plugin for "logout" and "unregister". logout starts the CNLoginManager logout
 * and removes the push alias through TaobaoRegister. After a 300 ms delay it replies success,
 * starts SplashActivity and finishes the current activity. unregister starts MainActivity with a
 * fixed url extra.
 */
package com.milavan.netcom.windvane.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.milavan.cnloginsdk.CNLoginManager;
import com.milavan.cnloginsdk.network.callback.CnLogoutCallback;
import com.milavan.netcom.NetcomApplication;
import com.milavan.netcom.activity.MainActivity;
import com.milavan.netcom.activity.SplashActivity;
import com.milavan.netcom.dto.JSResultDTO;
import com.taobao.agoo.TaobaoRegister;

public class LoginModule extends WVApiPlugin {

    public static final String TAG = LoginModule.class.getSimpleName();

    @Override
    protected boolean execute(String action, String params, final WVCallBackContext callback) {

        // The logout result is not awaited: success does nothing and failure is only logged, so
        // the flow below continues either way.
        if ("logout".equals(action)) {
            CNLoginManager.logout(new CnLogoutCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    Log.e("CNLoginManager","i: "+errorCode +" s: "+errorMessage);
                }
            });

            // Without a callback, the alias removal, the reply and the navigation are all skipped;
            // only the login logout runs.
            if (callback!=null){
                TaobaoRegister.removeAlias(mContext, new NetcomApplication.AgooAliasCallback(){
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                    }

                    @Override
                    public void onFailure(String errCode, String errDesc) {
                        super.onFailure(errCode, errDesc);
                    }
                });
                LoginModule that = this;
                // new Handler() binds to the calling thread's looper, so execute has to run on a
                // thread that has one. The 300 ms delay does not wait for the logout or alias
                // callbacks.
                new Handler().postDelayed(() -> {

                    JSResultDTO resultDTO = new JSResultDTO();
                    resultDTO.success = true;
                    callback.success(JSON.toJSONString(resultDTO));
                    // mContext has to be an Activity, because it is cast so it can be finished
                    // after the splash screen starts.
                    Intent intent = new Intent(that.mContext, SplashActivity.class);
                    that.mContext.startActivity(intent);
                    ((Activity) that.mContext).finish();

                },300);
            }

            return true;
        }else if("unregister".equals(action)){

            unregister(mContext);
            return true;
        }
        return false;
    }

    /**
     * Static, so other code can start the same screen from any Context; it starts MainActivity
     * with the url and useNativeTitleBar=false extras.
     */
    public static void unregister(Context fromCtx){
        String url = "https://account.example/delete/accountDelete.htm";
        if (!TextUtils.isEmpty(url)){
            Intent intent = new Intent();
            intent.putExtra("url",url);
            intent.putExtra("useNativeTitleBar",false);
            intent.setClass(fromCtx,MainActivity.class);
            fromCtx.startActivity(intent);
        }
    }
}
