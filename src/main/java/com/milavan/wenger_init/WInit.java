/*
 * Extra setup run by WengerInit.init after the base components, which switches on the dual-channel
 * MQTT capability.
 */
package com.milavan.wenger_init;

import android.content.Context;

/**
 * @Description : Wenger下特殊逻辑的初始化入口
 */
public class WInit {

    public static void init(Context context){
        // 双通道能力，注册成功后由WengerInit.autoRegisterDevice建连
        WengerInit.initChannelCapability(context);
    }

}
