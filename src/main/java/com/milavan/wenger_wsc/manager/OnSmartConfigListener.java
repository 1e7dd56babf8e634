package com.milavan.wenger_wsc.manager;

public interface OnSmartConfigListener
{
    /**
     * 智能配网开始回调
     */
    void onStart();

    /**
     * 智能配网进度回调
     *
     * @param progress int
     * @param message  String
     */
    void onProgress(int progress, String message);

    /**
     * 智能配网成功回调
     *
     * @param sid String
     * @param ip  String
     */
    void onSuccess(String sid, String ip);

    /**
     * 智能配网错误回调
     *
     * @param errorMessage String
     */
    void onError(String errorMessage);
}
