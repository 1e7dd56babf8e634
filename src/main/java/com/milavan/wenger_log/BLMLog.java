/*
 * Serialises any object to JSON and logs it under the tag BLM. It goes through CNLog once that is
 * initialised and through WLog before that.
 */
package com.milavan.wenger_log;

import com.alibaba.fastjson.JSON;
import com.milavan.android.log.CNLog;
import com.milavan.wenger_base.log.WLog;

/**
 * 业务链路数据写入日志：CNLog已初始化时写入日志文件，否则只输出到WLog
 */
public class BLMLog {

    private static final String TAG = "BLM";

    public static void i(Object blmData) {
        String json = JSON.toJSONString(blmData);
        if (CNLog.hasInit()) {
            CNLog.i(TAG, json);
        } else {
            WLog.i(TAG, json);
        }
    }
}
