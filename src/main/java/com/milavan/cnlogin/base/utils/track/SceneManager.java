/*
 * Holds one process-wide current scene string that TrackUtil attaches to every click, exposure and
 * custom event it sends. Callers set it with updateScene when a flow starts and reset it to
 * SCENE_DEFAULT with endCurScene, so events sent outside any flow report the default.
 */
package com.milavan.cnlogin.base.utils.track;

import android.support.annotation.NonNull;

public class SceneManager {

    private SceneManager() {
    }

    public static final String SCENE_DEFAULT = "scene_default";
    public static final String SCENE_INIT = "scene_init";
    public static final String SCENE_LOGIN_PWD = "scene_login_pwd";
    public static final String SCENE_LOGIN_SMS = "scene_login_sms";
    public static final String SCENE_LOGIN_SIM = "scene_login_sim";
    public static final String SCENE_LOGIN_TAOBAO = "scene_login_taobao";
    public static final String SCENE_LOGIN_ALIPAY = "scene_login_alipay";
    public static final String SCENE_REGISTER_SMS = "scene_register_sms";
    public static final String SCENE_REGISTER_SIM = "scene_register_sim";
    public static final String SCENE_REGISTER_EMAIL = "scene_register_email";


    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile SceneManager sInstance;

    @NonNull
    private String scene = SCENE_DEFAULT;

    public static SceneManager getInstance() {
        if (sInstance == null) {
            synchronized (SceneManager.class) {
                if (sInstance == null) {
                    sInstance = new SceneManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 场景驱动
     *
     * @param scene 当前场景
     */
    public void updateScene(@NonNull String scene) {
        // Overwrites rather than stacks: a nested flow replaces the outer scene, and ending it
        // falls back to the default, not to the outer one.
        this.scene = scene;
    }

    /**
     * 结束当前场景
     */
    public void endCurScene() {
        this.scene = SCENE_DEFAULT;
    }

    /**
     * 获取当前场景
     *
     * @return scene
     */
    @NonNull
    public String getScene() {
        return scene;
    }
}
