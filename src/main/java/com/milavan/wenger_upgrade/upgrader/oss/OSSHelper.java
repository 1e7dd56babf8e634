/*
 * Uploads local files to Alibaba Cloud OSS and builds time-limited download URLs, using client
 * settings that init prepares once for the whole process. uploadFile(UploadConfig) first requests
 * temporary credentials over HTTP, then hands them to the private uploadFile, which creates an
 * OSSClient, optionally zips the file and puts the object asynchronously. The OssInfo overload
 * copies already-known credentials into the same result shape and joins that same private path.
 * Failing to get credentials, or a failed put, hands the config to OssOperationManager under its
 * local file path for a later retry, and a successful put removes that entry. init also restores
 * the saved retry tasks, and uploadFile(UploadConfig) returns without doing anything until init
 * has run.
 */
package com.milavan.wenger_upgrade.upgrader.oss;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.milavan.wenger_base.WBasic;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.network.HttpHelper;
import com.milavan.wenger_base.network.HttpResponse;
import com.milavan.wenger_base.utils.FileUtils;
import com.milavan.wenger_base.utils.StorageUtil;
import com.milavan.wenger_upgrade.upgrader.model.AppUpdateInfoResult;
import com.milavan.wenger_upgrade.upgrader.model.Credential;
import com.milavan.wenger_upgrade.upgrader.model.GetUpdatePackageInfoResult;
import com.milavan.wenger_upgrade.upgrader.oss.model.OSSBucketInfo;
import com.milavan.wenger_upgrade.upgrader.oss.model.OSSLogUploadRequest;
import com.milavan.wenger_upgrade.upgrader.oss.model.OssInfo;
import com.milavan.wenger_upgrade.upgrader.oss.model.OssLogUploadResult;
import com.milavan.wenger_upgrade.upgrader.oss.model.UploadConfig;
import com.litesuits.common.data.DataKeeper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * @module 阿里oss
 */
public class OSSHelper {
    private static final String TAG = "OSSHelper";

    public static final int TYPE_CHECK = 0;//检测升级
    public static final int TYPE_UPDATE = 1;//更新升级

    private static int curType = TYPE_UPDATE;//标记当前的类型


    private static DataKeeper dataKeeper;
    private static Context sContext;
    private static boolean sIsInitialized;
    private static GetUpdatePackageInfoResult appUpdateInfoResult;
    private static AppUpdateInfoResult appInfoResult;
    private static ClientConfiguration conf;
    private static Map<String, GetUpdatePackageInfoResult> resultMap = new HashMap<>();

    private static OSSClient client;

    /**
     * Same as the two-argument init, with the settings from OSSConfig.getDefaultConfig().
     */
    public static void init(Context context) {
        init(context, OSSConfig.getDefaultConfig());
    }

    /**
     * Every OSSClient built later in this class receives the conf created here, so calling init
     * again replaces the timeouts, concurrency and retry counts for new clients only.
     * OssOperationManager.init reads the persisted retry map, so tasks saved earlier are back in
     * memory once this returns. OSSLog.disableLog turns off the SDK's own logging.
     */
    public static void init(Context context, OSSConfig config) {
        sContext = context;
        sIsInitialized = true;
        dataKeeper = StorageUtil.getInstance().getDataKeeper();
        OssOperationManager.getInstance().init();
        conf = new ClientConfiguration();
        conf.setConnectionTimeout(config.getConnectionTimeout());
        conf.setMaxConcurrentRequest(config.getMaxConcurrentRequest());
        conf.setMaxErrorRetry(config.getMaxErrorRetry());
        conf.setSocketTimeout(config.getSocketTimeout());
        OSSLog.disableLog();
    }


    /**
     * Returns a presigned GET URL for bucket and fileKey, or null when the input or its credential
     * is null or when the SDK throws. A new OSSClient is built for each call.
     */
    public static String getUrlByOssInfo(final OSSBucketInfo ossBucketInfo) {
        if (ossBucketInfo == null || ossBucketInfo.credential == null) {
            WLog.e(TAG, "ossBucketInfo 不能为空");
            return null;
        }
        String url = null;
        try {
            OSSClient client = new OSSClient(sContext, ossBucketInfo.endpoint, new OSSFederationCredentialProvider() {
                @Override
                public OSSFederationToken getFederationToken() {
                    // The provider reads the credential fields each time the SDK asks for a token,
                    // so it hands over whatever values the object holds at that moment.
                    String accessKeyId =ossBucketInfo.credential.accessKeyId ;
                    String accessKeySecret =ossBucketInfo.credential.accessKeySecret;;
                    String expiration =ossBucketInfo.credential.expiration;
                    String securityToken =ossBucketInfo.credential.securityToken;
                    return new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);
                }
            }, conf);

            // The signature lasts 60 * 60 = 3600 seconds, that is one hour from the time of
            // signing.
            url = client.presignConstrainedObjectURL(ossBucketInfo.bucket, ossBucketInfo.fileKey, 60 * 60);
        } catch (Exception e) {
            WLog.e(TAG, "getUrlByOssInfo error=" + e.getMessage());
        }
        return url;
    }

    /**
     * 上传文件
     *
     * @param uploadConfig 上传配置
     */
    public static void uploadFile(final UploadConfig uploadConfig) {
        // The local path is the retry key, so a config without one is dropped here and is never
        // queued for retry.
        if (uploadConfig == null || TextUtils.isEmpty(uploadConfig.localFilePath)) {
            return;
        }

        // Before init this returns silently and does not queue the task, unlike a failed
        // credential request.
        if (!sIsInitialized) {
            return;
        }

        // The request result carries the bucket, endpoint and temporary credentials for the
        // upload. A success with null data does nothing at all, neither uploading nor queuing.
        HttpHelper.asyncRequest(new OSSLogUploadRequest(),
                OssLogUploadResult.class,
                new HttpHelper.CallBack<OssLogUploadResult>() {
                    @Override
                    public void onSuccess(OssLogUploadResult data) {
                        if (data != null) {
                            uploadFile(data, uploadConfig);
                        }
                    }

                    @Override
                    public void onError(HttpResponse.Error error) {
                        WLog.e(TAG, "get log ossInfo error:" + error.toString());
                        // Queued under localFilePath, so a later
                        // OssOperationManager.startUploadTask starts this whole method again,
                        // including a fresh credential request.
                        OssOperationManager.getInstance().addUploadTask(uploadConfig.localFilePath, uploadConfig);
                    }
                });
    }

    /**
     * 上传文件
     *
     * @param ossInfo      ossInfo
     * @param uploadConfig uploadConfig
     * @module 上传文件
     */

    public static void uploadFile(OssInfo ossInfo, UploadConfig uploadConfig) {
        if (ossInfo == null) {
            return;
        }
        //属性赋值
        OssLogUploadResult result = new OssLogUploadResult();
        result.bucketName = ossInfo.bucketName;
        result.endpoint = ossInfo.endpoint;
        Credential credential = new Credential();
        credential.accessKeyId = ossInfo.accessKeyId;
        credential.accessKeySecret = ossInfo.accessKeySecret;
        credential.securityToken = ossInfo.securityToken;
        credential.expiration = ossInfo.expiredAtMills;
        result.credentials = credential;
        uploadFile(result, uploadConfig);
    }

    /**
     * Null credentials return here with nothing queued for retry.
     */
    private static void uploadFile(OssLogUploadResult result, final UploadConfig uploadConfig) {
        Credential credential = result.credentials;
        if (credential == null) {
            return;
        }

        OSSClient client = new OSSClient(sContext, result.endpoint, new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                String accessKeyId = credential.accessKeyId;
                String accessKeySecret = credential.accessKeySecret;
                String expiration = credential.expiration;
                String securityToken = credential.securityToken;
                return new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);
            }
        }, conf);

        try {
            String zipPath = "";
            // Example: localFilePath "/d/app.log" is zipped to "/d/app.log.zip", with
            // remoteFileName passed on to FileUtils.zip.
            if (uploadConfig.needZip) {
                zipPath = uploadConfig.localFilePath + ".zip";
                FileUtils.zip(uploadConfig.localFilePath, zipPath, uploadConfig.remoteFileName);
            }
            String filename = uploadConfig.remoteFilePath;
            if (uploadConfig.needZip) {
                // A zipped upload always ends in ".zip" on the server: "logs/app" becomes
                // "logs/app.zip", while "logs/app.zip" stays unchanged.
                filename = uploadConfig.remoteFilePath.endsWith(".zip") ? uploadConfig.remoteFilePath : uploadConfig.remoteFilePath + ".zip";
            }

            // Copied into a final local so the callback can delete the archive. It stays empty
            // when no zip was made.
            final String finalZipFile = zipPath;

            // 构造上传请求
            final PutObjectRequest put = new PutObjectRequest(result.bucketName, filename, uploadConfig.needZip ? zipPath : uploadConfig.localFilePath);

            // Returns at once, and the callbacks run later on a thread owned by the SDK.
            client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(final PutObjectRequest request, PutObjectResult result) {
                    final String remoteFilePath = request.getUploadFilePath();
                    WLog.i(TAG, "oss upload log success! filepath: " + remoteFilePath);
                    //删除zip压缩包
                    if (uploadConfig.needZip) {
                        FileUtils.deleteFile(finalZipFile);
                    }
                    if (uploadConfig.needDelete) {
                        FileUtils.deleteFile(uploadConfig.localFilePath);
                    }
                    // Clears the retry entry by the same key that addUploadTask used.
                    OssOperationManager.getInstance().removeUploadTask(uploadConfig.localFilePath);
                }

                @Override
                public void onFailure(final PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    final String remoteFilePath = request.getUploadFilePath();
                    WLog.e(TAG, "oss upload log failed!" + (clientException != null ? clientException.getMessage() : null) + ":" + (serviceException != null ? serviceException.getErrorCode() : null) + " filepath: " + remoteFilePath);
                    // Keying by local path means a repeated failure replaces the old entry and
                    // adds no second one.
                    OssOperationManager.getInstance().addUploadTask(uploadConfig.localFilePath, uploadConfig);
                }
            });
        } catch (Exception e) {
            // An exception thrown while zipping or building the request is only printed, and the
            // file is not queued for retry.
            e.printStackTrace();
        }
    }

    /**
     * @param oldPath 文件路径
     * @module 重命名文件
     */
    private static String renameUploadFile(String oldPath) {
        String newPath = null;
        File oldFile = new File(oldPath);
        if (!oldFile.exists()) {
            try {
                oldFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String parentPath = oldFile.getParent();
        String fileName = oldFile.getName();
        File newFile = new File(parentPath + File.separator + WBasic.getUniqueId() + "_" + fileName);
        oldFile.renameTo(newFile);
        newPath = newFile.getAbsolutePath();
        return newPath;
    }

    /**
     * Throws IllegalArgumentException when init has not run yet.
     */
    private static void checkInit() {
        if (!sIsInitialized) {
            throw new IllegalArgumentException("OSSHelper need initialize! please call init() firstly");
        }
    }


}
