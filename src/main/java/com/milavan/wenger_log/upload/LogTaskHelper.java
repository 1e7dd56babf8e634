/*
 * Uploads one day's local log file for an app to object storage and reports whether it got there.
 * uploadLog rejects null params. pullLog then builds the path from the app's cache log directory
 * and a date-based name, zips the file beside itself, parses the storage credentials from JSON,
 * hands the zip to uploadFile and deletes the zip. uploadFile starts an asynchronous put and
 * blocks its thread on a latch until a callback fires or 300 seconds pass.
 */
package com.milavan.wenger_log.upload;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.milavan.android.log.CNLog;
import com.milavan.wenger_base.WBasic;
import com.milavan.wenger_base.log.WLog;
import com.milavan.wenger_base.utils.DateTimeUtils;
import com.milavan.wenger_base.utils.FileUtils;
import com.milavan.wenger_base.utils.StringUtil;
import com.milavan.wenger_log.XLogInitializer;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LogTaskHelper {
    public static final String TAG = "ACTIONLOG|LogTaskHelper";

    public static boolean uploadLog(LogActionParams logActionParams) {
        WLog.i(TAG, "start uploadLog");
        if (logActionParams == null) {
            WLog.e(TAG, "logActionParams is NULL");
            return false;
        }
        return pullLog(logActionParams);
    }

    /**
     * Returns false when appId fails StringUtil.isNull, when the log file is missing, when the
     * credentials parse to null or when the put does not succeed.
     */
    public static boolean pullLog(LogActionParams logActionParams) {
        if (StringUtil.isNull(logActionParams.appId)) {
            WLog.e(TAG, "appId is NULL");
            return false;
        }
        String filepath = getAppLogsFilePath(logActionParams);

        WLog.i(TAG, "filepath: " + filepath);

        if (TextUtils.isEmpty(filepath) || !new File(filepath).exists()) {
            WLog.e(TAG, "filepath: " + filepath + " not exists");
            return false;
        }
        // The archive path appends .zip to the full log path, so x.txt is zipped to x.txt.zip in
        // the same directory.
        String zipFile = filepath + ".zip";
        FileUtils.zip(filepath, zipFile, logActionParams.fileName);
        WLog.i(TAG, "zipFile: " + zipFile);
        // If parsing yields null, uploadFile returns false at once and the zip is still deleted
        // below.
        OssInfo ossInfo = JSON.parseObject(logActionParams.ossInfoStr, OssInfo.class);
        // 不输出密钥和令牌
        WLog.d(TAG, "ossInfo: endpoint=" + (ossInfo == null ? null : ossInfo.endpoint)
                + " bucketName=" + (ossInfo == null ? null : ossInfo.bucketName));
        boolean uploadResult = uploadFile(ossInfo, logActionParams.ossFileName, zipFile);
        // Deletion runs only after uploadFile returns, which is after a callback or the latch
        // timeout, whatever the outcome.
        FileUtils.deleteFile(zipFile);
        return uploadResult;
    }

    private static boolean uploadFile(final OssInfo ossInfo, String fileName,
                                      final String filePath) {
        WLog.i(TAG, "start uploadFile");
        if (ossInfo == null) {
            WLog.e(TAG, "ossInfo is NULL");
            return false;
        }
        // 传给 异步回调
        final boolean[] uploadResult = new boolean[1];
        // A count of one, so the first callback to run releases the wait.
        final CountDownLatch latch = new CountDownLatch(1);


        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // Connection timeout in milliseconds
        conf.setMaxConcurrentRequest(5); // Maximum number of concurrent requests
        conf.setMaxErrorRetry(2); // Faulty retry number
        conf.setSocketTimeout(15 * 1000); // Round trip timeout in milliseconds

        // The provider hands back the same parsed values every time it is asked, with no refresh,
        // and passes the expiry string as given.
        OSSClient oss = new OSSClient(WBasic.getContext(), ossInfo.endpoint, new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() { // 直接返回STS信息
                String ak = ossInfo.accessKeyId;
                String sk = ossInfo.accessKeySecret;
                String expiration = ossInfo.expiredAtMills;
                String token = ossInfo.securityToken;
                return new OSSFederationToken(ak, sk, token, expiration);
            }
        }, conf);

        try {
            // The object key is the params' ossFileName, while the uploaded content is the zip at
            // filePath.
            PutObjectRequest put = new PutObjectRequest(ossInfo.bucketName, fileName, filePath);
            oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    // 上传成功
                    WLog.i(TAG, "oss upload log success! filepath: " + request.getUploadFilePath());
                    uploadResult[0] = true;
                    latch.countDown();
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // 上传失败，两个异常之一可能为空
                    WLog.e(TAG, "oss upload log failed!"
                            + (clientExcepion == null ? null : clientExcepion.getMessage()) + ":"
                            + (serviceException == null ? null : serviceException.getErrorCode())
                            + " filepath: " + request.getUploadFilePath());
                    uploadResult[0] = false;
                    latch.countDown();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        WLog.i(TAG, "async uploadFile end");
        try{
            // The boolean from await is ignored, so a timeout returns the array's default false;
            // an interrupt is logged and the current result is returned.
            latch.await(300, TimeUnit.SECONDS);
        }catch (Exception e){
            WLog.e(TAG, "uploadFile error: " + e.getMessage());
        }
        WLog.i(TAG, "end uploadFile result: " + uploadResult[0]);
        return uploadResult[0];
    }

    /**
     * Joins the app's internal cache log directory from XLogInitializer with the date-based name;
     * the caller checks that the file exists.
     */
    private static String getAppLogsFilePath(LogActionParams logActionParams) {
        //获取文件名称
        String logFileName = getLocalFileNameWithSuffix(logActionParams.date);

        String fileDir = XLogInitializer.getInternalCacheLogDirectory(WBasic.getContext(),
                logActionParams.appId).getAbsolutePath();
        File appContainerFile = new File(fileDir, logFileName);
        return appContainerFile.getAbsolutePath();
    }

    /**
     * Formats date as yyyy-MM-dd and adds .txt, with the configured prefix and an underscore in
     * front when one is set: prefix app gives app_<day>.txt, and no prefix gives <day>.txt.
     */
    private static String getLocalFileNameWithSuffix(long date) {
        String timeStr = DateTimeUtils.longToString(date,
                "yyyy-MM-dd");
        String logFileName = timeStr + ".txt";
        if (!StringUtil.isNull(CNLog.getLogConfigs().getFileNamePrefix())) {
            logFileName = CNLog.getLogConfigs().getFileNamePrefix() + "_" + timeStr + ".txt";
        }
        return logFileName;
    }
}
