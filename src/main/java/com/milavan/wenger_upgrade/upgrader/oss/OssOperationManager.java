/*
 * Keeps a list of OSS uploads to retry, keyed by local file path, and saves it as JSON through
 * DataKeeper so that it survives a restart. OSSHelper adds entries when getting credentials or
 * uploading fails, and removes them after a successful upload. init reloads the saved map, and
 * startUploadTask sends each stored config back through OSSHelper.uploadFile. Saving and
 * resubmitting run on ExecutorServiceImpl, while adding and removing change the map on the
 * caller's thread.
 */
package com.milavan.wenger_upgrade.upgrader.oss;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.utils.StorageUtil;
import com.milavan.wenger_upgrade.upgrader.executor.ExecutorServiceImpl;
import com.milavan.wenger_upgrade.upgrader.oss.model.UploadConfig;
import com.milavan.wenger_upgrade.upgrader.utils.CommonUtils;
import com.litesuits.common.data.DataKeeper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * oss上传文件 - 存在失败多次尝试
 */
public class OssOperationManager {

    private static final String TAG = "OssOperationManager";
    private DataKeeper dataKeeper;
    private Context context;

    /**
     * OssOperationManager实例
     */
    private static OssOperationManager INSTANCE;
    /**
     * When 50 entries are present, the next add clears all of them first, so the map then holds
     * only the new task.
     */
    private static final int MAX_CONTAINER_CAPACITY = 50;//最多存放50个任务

    /**
     * 保存是否失败的重新上传的信息
     */
    private Map<String, UploadConfig> failureMap = new HashMap<>();

    private ExecutorServiceImpl executorService = new ExecutorServiceImpl();

    private OssOperationManager() {

    }

    /**
     * The instance is created lazily on the first call.
     */
    public static OssOperationManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new OssOperationManager();
        }
        return INSTANCE;
    }

    /**
     * Until this runs, dataKeeper is null and saveTaskInfo writes nothing, so OSSHelper.init calls
     * it before any upload can fail.
     */
    public void init() {
        //恢复任务
        restoreTaskInfo();
    }


    /**
     * 增加任务信息
     * @module 增加任务信息
     */
    public void addUploadTask(String key, UploadConfig uploadConfig) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        WLog.d(TAG, "添加上传重试任务:" + uploadConfig);
        if (failureMap.size() >= MAX_CONTAINER_CAPACITY) {
            failureMap.clear();
        }
        failureMap.put(key, uploadConfig);
        //保存本地
        saveTaskInfo();
    }


    /**
     * 移除任务信息
     * @module 移除任务
     */
    public void removeUploadTask(String key) {
        if (CommonUtils.isEmpty(failureMap) || TextUtils.isEmpty(key)) {
            return;
        }
        if (failureMap.containsKey(key)) {
            WLog.d(TAG, "移除上传重试任务:" + key);
            failureMap.remove(key);
            //保存本地
            saveTaskInfo();
        }
    }


    /**
     * 保存任务数据到本地
     * @module 保存任务数据到本地
     */
    private void saveTaskInfo() {
        WLog.d(TAG, "保存上传重试任务数据");
        executorService.postTask(new Runnable() {
            @Override
            public void run() {
                if (dataKeeper != null) {
                    String json = JSON.toJSONString(failureMap);
                    dataKeeper.put("key_app_oss_task_info", json);
                }
            }
        });
    }

    /**
     * 恢复任务数据
     * @module 恢复任务数据
     */
    private void restoreTaskInfo() {
        WLog.d(TAG, "恢复上传重试任务数据");
        dataKeeper = StorageUtil.getInstance().getDataKeeper();
        String data = dataKeeper.get("key_app_oss_task_info", "");
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            Map<String, UploadConfig> taskMap = JSONObject.parseObject(data, new TypeReference<Map<String, UploadConfig>>() {
            });
            if (CommonUtils.isEmpty(taskMap)) {
                return;
            }
            // Replaces the map wholesale, so entries added before init are lost.
            failureMap = taskMap;
        } catch (Exception e) {

        }
    }

    /**
     * 开始上传数据
     * @module 开始上传
     */
    public void startUploadTask() {
        if (CommonUtils.isEmpty(failureMap)) {
            return;
        }
        WLog.d(TAG, "开始执行上传重试任务");

        executorService.postTask(new Runnable() {
            @Override
            public void run() {

                Iterator<Map.Entry<String, UploadConfig>> iterator = failureMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, UploadConfig> entry = iterator.next();
                    UploadConfig config = entry.getValue();
                    if (config == null) {
                        continue;
                    }
                    OSSHelper.uploadFile(config);

                }
            }
        });
    }
}
