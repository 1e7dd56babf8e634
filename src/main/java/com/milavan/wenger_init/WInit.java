package com.milavan.wenger_init;

import android.content.Context;

/**
 * @Description : Wenger下特殊逻辑的初始化入口
 */
public class WInit {

    public static void init(Context context){
    }

}
