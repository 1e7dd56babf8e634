package com.milavan.one.hybrid.base;

import android.content.Intent;
import android.support.annotation.Nullable;

import java.util.Map;

/**
 * 用于区分H5和weex页面
 */

public interface IRenderStrategy {
    /**
     * 根据url加载页面，需要主动来调用
     *
     * @param url
     */
    void renderPage(String url,@Nullable Map<String,Object> params);


    /**
     * 给vdom渲染使用
     *
     * @param content
     */
    void renderData(String content,@Nullable Map<String,Object> params);

    /**
     * 发送事件，全部页面共享的
     *
     * @param type
     * @param data
     */
    void sendEvent(String type, Map<String,Object> data);

    /*
     * 发送事件，给具体的前段实例进行传递的
     * @param type
     * @param data
     */
    void sendEventToRef(String instanceID, String type, Map<String,Object> data);

    /**
     * 下面都是Activity 生命周期回调方法
     */
    void onCreate();

    void onResume();

    void onPause();

    void onStart();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
