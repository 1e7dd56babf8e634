/*
 * Builds the referer for common request parameters from the session's event trace. It falls back
 * to a placeholder refer, or to an empty string if anything throws.
 */
package com.milavan.cnlogin.biz.common.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.milavan.cnlogin.base.service.session.login4android.session.SessionManager;
import com.milavan.cnlogin.base.utils.tools.TraceUtil;

/**
 * referer Util Class。
 */
public class ApiRefererUtil {


    /**
     * 生成公共参数中的 referer 参数
     */
    public static String generateApiReferer(){
        try{
            String eventTracer = SessionManager.getInstance().getEventTrace();
            // An empty trace is replaced by a JSON refer tagged SESSION_INVALID.
            if(TextUtils.isEmpty(eventTracer)){
                eventTracer = JSON.toJSONString(new TraceUtil.Refer("SESSION_INVALID"));
            }

            return eventTracer;
        }catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }
}
