/*
 * Wraps the Nebula H5 container behind static helpers that share one application context, one
 * H5Service and one JS API plugin. The first startPage or createPageAsync call runs initNebula
 * when the context is still null. initNebula sets the global application, looks up the service,
 * installs the app provider, registers the shared plugin and hooks key dispatch. Pages are opened
 * by putting the url, and any options as JSON, into an H5Bundle for the service. Registered key
 * listeners receive matching key events from the advice as bridge responses. showTitleBar and
 * registerPlugin(H5Plugin) read h5Service directly, so initNebula must have run before them.
 */
package com.milavan.one.hybrid.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.aspect.Advice;
import com.alipay.mobile.aspect.FrameworkPointCutManager;
import com.alipay.mobile.context.H5GlobalApplication;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageReadyListener;
import com.alipay.mobile.h5container.api.H5Plugin;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.baseprovider.H5BaseAppProvider;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.milavan.one.hybrid.common.base.BaseCNCHybridModule;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.one.hybrid.common.model.KeyEventModel;
import com.milavan.one.hybrid.common.model.KeyboardListen;
import com.milavan.one.hybrid.common.view.CourierH5View;
import com.milavan.one.hybrid.h5.plugin.H5JsApiPlugin;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NebulaUtil {

    /**
     * Application context stored by initNebula; while it is null the page helpers treat Nebula as
     * not yet initialised.
     */
    private static Context mContext;
    /**
     * Set only in initNebula, so it stays null until then.
     */
    private static H5Service h5Service;
    public static H5Service getH5Service() {
        return h5Service;
    }

    /**
     * One instance is shared: initNebula registers it with the service, and registerPlugAction
     * adds its action handlers.
     */
    private static H5JsApiPlugin h5JsApiPlugin = new H5JsApiPlugin();

    /**
     * 创建普通的H5Page 页面
     */
    public static void startPage(Context context,String url)
    {
        // Initialises on first use only, so later calls reuse the existing service and providers.
        if(mContext == null )initNebula(context);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        H5Bundle h5bundle = new H5Bundle();
        h5bundle.setParams(bundle);
        getH5Service().startPage(null, h5bundle);
    }

    public static void showTitleBar(String url) {
        String item = "YES";

        // For example "page?a=1&showTitleBar=NO" decodes and splits on '?' or '&' into "page",
        // "a=1" and "showTitleBar=NO", giving item "NO". Without the parameter, or without a value
        // after it, item stays "YES".
        if (!TextUtils.isEmpty(url) && url.contains("showTitleBar")) {
            String params[] = URLDecoder.decode(url).split("[?&]");
            for (String param : params) {
                String pairs[] = param.split("=");
                // A bare "showTitleBar" with no '=' has only one part, so it is skipped and the
                // loop keeps looking.
                if (pairs[0].equals("showTitleBar") && pairs.length > 1) {
                    item = pairs[1];
                    break;
                }
            }
        }
        // Replaces the view provider on every call, so the most recent url decides the title bar
        // setting.
        getH5Service().getProviderManager().setProvider(H5ViewProvider.class.getName(), new CourierH5View(item));
    }

    /**
     * 异步创建H5Page
     */
    public static void createPageAsync(Activity activity,String url,Map<String,Object> options,final H5PageReadyListener callback)
    {
        if(mContext == null )initNebula(activity.getApplication());
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // The "options" key is left out when options is null.
        if(options!=null) bundle.putString("options", JSON.toJSONString(options));
        H5Bundle h5bundle = new H5Bundle();
        h5bundle.setParams(bundle);
        // The wrapper allows a null callback: the page is still created and the result is simply
        // dropped.
        getH5Service().createPageAsync(activity,h5bundle,new H5PageReadyListener(){
            @Override
            public void getH5Page(H5Page h5Page) {
                if(callback!=null) callback.getH5Page(h5Page);
            }
        } );
    }

    /**
     * 如果要监听键盘事件先调用该接口
     */
    private static Map<String,KeyboardListen> keyListenMap = new LinkedHashMap<>();
    /**
     * Returns the live map and not a copy. Its insertion order is the order in which listeners are
     * notified.
     */
    public static Map<String,KeyboardListen> getKeyListenMap(){return keyListenMap;}
    /**
     * 注册系统监听事件 ，一个key对用一个H5callback ，重复注册时新的callback 会被覆盖
     */
    public static void registerKeyListen(KeyboardListen keyboardListen){
        // Listeners with a negative keyCode are ignored. A listener with the same key replaces the
        // earlier one.
        if(keyboardListen!=null&& keyboardListen.keyCode>=0) keyListenMap.put(keyboardListen.getKey(),keyboardListen);
    }

    /**
     * 取消注册，不用时务必注销
     */
    public static void unRegisterKeyListen(KeyboardListen keyboardListen){
        // Removes whichever listener is stored under this key, which need not be the same object
        // that was passed in.
        if(keyboardListen!=null&& keyboardListen.keyCode>=0) keyListenMap.remove(keyboardListen.getKey());
    }

    /**
     * 初始化切面
     */
    private static void registerPointCutAdvice(){
        //注册切面，用于拦截物理键盘点击事件
        FrameworkPointCutManager.getInstance().registerPointCutAdvice(
                "boolean com.alipay.mobile.framework.app.ui.BaseFragmentActivity.dispatchKeyEvent(KeyEvent)",
                new Advice() {
                    @Override
                    public void onCallBefore(String pointCut, Object obj, Object[] args) {
                        Log.e("FrameworkPointCutManage","onCallBefore");
                    }
                    @Override
                    public Pair<Boolean, Object> onCallAround(String pointCut, Object obj, Object[] args) {
                        Log.e("FrameworkPointCutManage","onCallAround");
                        return null;
                    }
                    @Override
                    public void onCallAfter(String pointCut, Object obj, Object[] args) {
                        Log.e("FrameworkPointCutManage","onCallAfter");
                    }
                    @Override
                    public void onExecutionBefore(String pointCut, Object obj, Object[] args) {
                        Log.e("FrameworkPointCutManage","onExecutionBefore");
                       // Only the first argument of dispatchKeyEvent is read, and only when it is
                       // a KeyEvent.
                       if(args!=null&&args.length>0&&args[0] instanceof KeyEvent){
                           KeyEvent keyEvent = (KeyEvent) args[0];
                           for (KeyboardListen keyboardListen: getKeyListenMap().values()){
                               // A negative action matches every action, such as both ACTION_DOWN
                               // and ACTION_UP. Listeners without an h5Callback are skipped.
                               if(keyboardListen.h5Callback!=null&&keyboardListen.keyCode==keyEvent.getKeyCode()
                                       &&(keyboardListen.action<0|| keyboardListen.action==keyEvent.getAction())) {
                                   KeyEventModel event = new KeyEventModel();
                                   event.action = keyEvent.getAction();
                                   event.keyCode = keyEvent.getKeyCode();
                                   event.downTime = keyEvent.getDownTime();
                                   event.eventTime = keyEvent.getEventTime();
                                   event.repeatCount = keyEvent.getRepeatCount();
                                   event.flags = keyEvent.getFlags();
                                   // Serialising the response and parsing it back turns it into
                                   // the JSONObject the bridge expects.
                                   JSONObject object = JSON.parseObject(JSON.toJSONString(HybridResponse.newSuccessResponse(event) ));
                                   // The callback is kept, so one registration can be notified on
                                   // every later matching key event.
                                   keyboardListen.h5Callback.sendBridgeResultWithCallbackKept(object);
                               }
                            }
                       }

                    }
                    @Override
                    public Pair<Boolean, Object> onExecutionAround(String pointCut, Object obj, Object[] args) {
                        Log.e("FrameworkPointCutManage","onExecutionAround");
                        return null;
                    }
                    @Override
                    public void onExecutionAfter(String pointCut, Object obj, Object[] args) {
                        Log.e("FrameworkPointCutManage","onExecutionAfter");
                    }
                });
    }

    /**
     * 获取上下文
     */
    public static Context getApplicationContext() {
        return mContext;
    }

    /**
     * 初始化Nebula
     */
    public static void initNebula(Context context) {
        // Keeps the application context, not the activity. The cast on the next line needs it to
        // be an Application.
        mContext = context.getApplicationContext();
        H5GlobalApplication.setApplication((Application)mContext);
        // Must come before the provider and plugin steps, which both go through h5Service.
        h5Service = (H5Service)H5Utils.findServiceByInterface(H5Service.class.getName());
        iniH5AppProvider();
        registerPlugin();
        registerPointCutAdvice();
    }

    /**
     * 注册插件
     */
    public static void registerPlugin(H5Plugin h5Plugin) {
        // Needs initNebula to have set h5Service first.
        h5Service.getPluginManager().register(h5Plugin);
    }

    /**
     * 重写基本Application Provider
     */
    private static void iniH5AppProvider(){
        H5BaseAppProviderImpl h5AppProvider = new H5BaseAppProviderImpl();
        h5Service.getProviderManager().setProvider(H5AppProvider.class.getName(), h5AppProvider);
    }

    /**
     * 覆盖基础APP Provider
     */
    static class H5BaseAppProviderImpl extends H5BaseAppProvider{
        /**
         * Overridden with an empty body, so the base provider's setReq does nothing.
         */
        @Override
        public void setReq() {
        }
    }

    /**
     * 注册初始化插件, h5JsApiPlugin为JS 主接口
     */
    private static void registerPlugin(){
        registerPlugin(h5JsApiPlugin);
    }


    /**
     * 为JS 主接口注册通用JS Action
     * @param moduleClass  （要继承BaseCNCHybridModule）
     */
    public static <T extends BaseCNCHybridModule> void registerPlugAction(String pluginName, Class<T> moduleClass) throws InstantiationException, IllegalAccessException {
        // newInstance needs an accessible no-argument constructor, otherwise it throws the
        // declared exceptions.
        T module = moduleClass.newInstance();
        if(module==null) return;
        List<String> actions = module.geH5PluginActions();
        if(actions!=null&&actions.size()>0){
            // One module instance handles every one of its actions under pluginName.
            for (String action:actions){h5JsApiPlugin.addActionHandler(pluginName,action,module);}
        }
    }
}
