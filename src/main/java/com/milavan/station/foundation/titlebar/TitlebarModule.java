/*
 * Bridge plugin that lets web pages drive the native title bar and status bar. execute matches the
 * action name and passes the raw JSON params to a handler. The titlebar handlers get the host as
 * ITitlebarAction through validate, parse params into BeanTitlebar, call the matching interface
 * method and report through callBackContext. Button handlers report only when the button is
 * clicked, and they keep the callback alive so each click fires it again. The two status-bar
 * handlers cast mContext to Activity instead of using validate, and setStatusBarColor reuses one
 * lazily created StatusBarUtils across calls.
 */
package com.milavan.station.foundation.titlebar;

import android.app.Activity;
import android.graphics.Color;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;

/**
 * Title: TitlebarModule
 */

public class TitlebarModule extends WVApiPlugin {
    public static final String TAG = "TitlebarModule";
    /**
     * Created on the first setStatusBarColor call from the Activity in mContext at that moment,
     * then reused.
     */
    private StatusBarUtils mStatusBarUtils;

    @Override
    protected boolean execute(final String action, final String params, final WVCallBackContext callBackContext) {
        // Returns true for each of the nine recognized names, even when the handler reports an
        // error; only an unknown name returns false.
        if ("setVisibility".equals(action)) {
            setVisibility(params, callBackContext);
        } else if ("setBackgroundColor".equals(action)) {
            setBackgroundColor(params, callBackContext);
        } else if ("setBackButton".equals(action)) {
            setBackButton(params, callBackContext);
        } else if ("setCloseButton".equals(action)) {
            setCloseButton(params, callBackContext);
        } else if ("setTitle".equals(action)) {
            setTitle(params, callBackContext);
        } else if ("setFarRightButton".equals(action)) {
            setFarRightButton(params, callBackContext);
        } else if ("setSecondRightButton".equals(action)) {
            setSecondRightButton(params, callBackContext);
        } else if ("setStatusBarColor".equals(action)) {
            setStatusBarColor(params, callBackContext);
        }else if ("setStatusBarDarkMode".equals(action)){
            setStatusBarDarkMode(params, callBackContext);
        } else {

            return false;
        }

        return true;
    }

    /**
     * @param params 设置可见性
     * @param callBackContext
     */
    private void setVisibility(final String params, final WVCallBackContext callBackContext) {
        ITitlebarAction action = validate();
        if (action != null && !TextUtils.isEmpty(params)) {
            BeanTitlebar beanTitlebar = JSON.parseObject(params, BeanTitlebar.class);
            // Starts at VISIBLE, so a code outside 0–2, or params with no visibility field (int
            // default 0), shows the bar.
            int viewVisibility = View.VISIBLE;
            // Bridge codes differ from View constants: 0 means visible, 1 gone and 2 invisible.
            // For example, {"visibility":2} ends in setVisibility(View.INVISIBLE).
            switch (beanTitlebar.visibility) {
                case 0:
                    viewVisibility = View.VISIBLE;
                    break;
                case 1:
                    viewVisibility = View.GONE;
                    break;
                case 2:
                    viewVisibility = View.INVISIBLE;
                    break;
            }
            action.setVisibility(viewVisibility);
            if (callBackContext != null) {
                callBackContext.success();
            }
        } else if (callBackContext != null) {
            callBackContext.error();
        }
    }

    /**
     * @param params 设置背景颜色
     * @param callBackContext
     */
    private void setBackgroundColor(final String params, final WVCallBackContext callBackContext) {
        ITitlebarAction action = validate();

        if (action != null && !TextUtils.isEmpty(params)) {
            BeanTitlebar beanTitlebar = JSON.parseObject(params, BeanTitlebar.class);
            // Reads backgroundColor, not color; an absent or empty value still reports success
            // with no change.
            if (!TextUtils.isEmpty(beanTitlebar.backgroundColor)) {
                action.setBackgroundColor(beanTitlebar.backgroundColor);
            }
            if (callBackContext != null) {
                callBackContext.success();
            }
        } else if (callBackContext != null) {
            callBackContext.error();
        }
    }

    /**
     * @param params 设置后退按钮
     * @param callBackContext
     */
    private void setBackButton(final String params, final WVCallBackContext callBackContext) {
        ITitlebarAction action = validate();

        // Unlike setVisibility, a missing host or empty params returns without touching
        // callBackContext.
        if (action != null && !TextUtils.isEmpty(params)) {
            try {
                BeanTitlebar beanTitlebar = JSON.parseObject(params, BeanTitlebar.class);
                // Nothing is reported when the button is installed; the listener reports success
                // each time the back button is tapped.
                action.setBackButton(beanTitlebar.text, beanTitlebar.color, beanTitlebar.imgUrl, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (callBackContext != null) {
                            WVResult WVResult = new WVResult();
                            WVResult.setSuccess();
                            // successAndKeepAlive is used instead of success so that every tap
                            // delivers another result to the same callback.
                            callBackContext.successAndKeepAlive(WVResult.toJsonString());
                        }
                    }
                });
            } catch (Exception e) {
                // Covers malformed JSON and any exception the host throws while installing the
                // button.
                e.printStackTrace();
                if (callBackContext != null) {
                    callBackContext.error();
                }
            }
        }
    }

    /**
     * @param params 设置关闭按钮
     * @param callBackContext
     */
    private void setCloseButton(final String params, final WVCallBackContext callBackContext) {
        ITitlebarAction action = validate();

        if (action != null && !TextUtils.isEmpty(params)) {
            try {
                BeanTitlebar beanTitlebar = JSON.parseObject(params, BeanTitlebar.class);
                // Same flow as setBackButton: success arrives only on each tap of the close
                // button.
                action.setCloseButton(beanTitlebar.text, beanTitlebar.color, beanTitlebar.imgUrl, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (callBackContext != null) {
                            WVResult WVResult = new WVResult();
                            WVResult.setSuccess();
                            callBackContext.successAndKeepAlive(WVResult.toJsonString());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                if (callBackContext != null) {
                    callBackContext.error();
                }
            }
        }
    }

    /**
     * @param params 设置标题
     * @param callBackContext
     */
    private void setTitle(final String params, final WVCallBackContext callBackContext) {
        ITitlebarAction action = validate();
        if (action != null && !TextUtils.isEmpty(params)) {
            try {
                BeanTitlebar beanTitlebar = JSON.parseObject(params, BeanTitlebar.class);
                // text and color pass straight through; fields absent from the JSON arrive as
                // null.
                action.setTitle(beanTitlebar.text, beanTitlebar.color);
                if (callBackContext != null) {
                    callBackContext.success();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callBackContext != null) {
                    callBackContext.error();
                }
            }

        }
    }

    /**
     * @param params 设置最右侧按钮
     * @param callBackContext
     */
    private void setFarRightButton(final String params, final WVCallBackContext callBackContext) {
        ITitlebarAction action = validate();

        if (action != null && !TextUtils.isEmpty(params)) {
            try {
                BeanTitlebar beanTitlebar = JSON.parseObject(params, BeanTitlebar.class);
                // Same flow as setBackButton, reporting once per tap of the far-right button.
                action.setFarRightButton(beanTitlebar.text, beanTitlebar.color, beanTitlebar.imgUrl, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (callBackContext != null) {
                            WVResult WVResult = new WVResult();
                            WVResult.setSuccess();
                            callBackContext.successAndKeepAlive(WVResult.toJsonString());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                if (callBackContext != null) {
                    callBackContext.error();
                }
            }
        }
    }

    /**
     * @param params 设置右侧第二个按钮
     * @param callBackContext
     */
    private void setSecondRightButton(final String params, final WVCallBackContext callBackContext) {
        ITitlebarAction action = validate();

        if (action != null && !TextUtils.isEmpty(params)) {
            try {
                BeanTitlebar beanTitlebar = JSON.parseObject(params, BeanTitlebar.class);
                // Same flow as setBackButton, reporting once per tap of the second-right button.
                action.setSecondRightButton(beanTitlebar.text, beanTitlebar.color, beanTitlebar.imgUrl, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (callBackContext != null) {
                            WVResult WVResult = new WVResult();
                            WVResult.setSuccess();
                            callBackContext.successAndKeepAlive(WVResult.toJsonString());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                if (callBackContext != null) {
                    callBackContext.error();
                }
            }
        }
    }

    /**
     * @param params 设置状态栏背景色
     * @param callBackContext
     */
    private void setStatusBarColor(final String params, final WVCallBackContext callBackContext) {
        // Runs without validate: the host need not implement ITitlebarAction, but mContext must be
        // an Activity.
        if(mStatusBarUtils == null){
            mStatusBarUtils = new StatusBarUtils((Activity) mContext);
        }
        try{
            if (!TextUtils.isEmpty(params)) {
                BeanTitlebar beanTitlebar = JSON.parseObject(params, BeanTitlebar.class);
                // Reads the color field. An empty value reports success with no change, and a
                // color that Color.parseColor rejects lands in the catch and reports an error.
                if (!TextUtils.isEmpty(beanTitlebar.color)) {
                    mStatusBarUtils.addOrSetStatusViewWithColor((Activity) mContext, Color.parseColor(beanTitlebar.color));
                }
                if (callBackContext != null) {
                    callBackContext.success();
                }
            }else{
                if (callBackContext != null){
                    callBackContext.error();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            if (callBackContext != null){
                callBackContext.error();
            }
        }
    }

    /**
     * 设置状态栏模式
     * @param params {"darkMode":使用深色} true-深色模式，false:浅色模式
     * @param callBackContext
     */
    private void setStatusBarDarkMode(final String params,final WVCallBackContext callBackContext){
        // Only failures are reported; a successful call and empty params both leave
        // callBackContext untouched.
        if(!TextUtils.isEmpty(params)){
            try{
                // An absent darkMode parses as false, which selects the light mode.
                BeanTitlebar beanTitlebar = JSON.parseObject(params, BeanTitlebar.class);
                // A static helper, so this path needs no StatusBarUtils instance.
                StatusBarUtils.setAndroidNativeLightStatusBar((Activity)mContext,beanTitlebar.darkMode);
            }catch(Exception e){
                e.printStackTrace();
                if (callBackContext != null) {
                    callBackContext.error();
                }
            }
        }
    }

    /**
     * 用来验证上下文mContext是否有实现ITitlebarAction接口
     */
    private ITitlebarAction validate() {
        // A host that does not implement ITitlebarAction yields null, and each titlebar handler
        // then skips its work.
        return mContext instanceof ITitlebarAction ? (ITitlebarAction) mContext : null;
    }

}
